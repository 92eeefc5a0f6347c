/*
 * Declares the public class Config, which has no fields or methods.
 */
package vcm.sohastudio.doantu;

public class Config {
}
