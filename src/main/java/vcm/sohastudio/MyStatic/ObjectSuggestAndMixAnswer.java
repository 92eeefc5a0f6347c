/*
 * Holds two string lists, arrayMix and arraySuggest, created empty so callers can add immediately.
 */
package vcm.sohastudio.MyStatic;

import java.util.ArrayList;

public class ObjectSuggestAndMixAnswer {
    public ArrayList<String> arrayMix;
    public ArrayList<String> arraySuggest;
    public ObjectSuggestAndMixAnswer(){
        arrayMix = new ArrayList<>();
        arraySuggest = new ArrayList<>();
    }
}
