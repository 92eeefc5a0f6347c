/*
 * Stand-in for the game's server script logo_api.php, for local runs and tests.
 * A tiny JSON helper: parse() gives Map, List, String (numbers keep their text), Boolean or null;
 * write() turns those (and any Number) back into JSON text.
 */
package logoapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Throws IllegalArgumentException on malformed text. */
    static Object parse(String text) {
        Json p = new Json(text == null ? "" : text);
        Object v = p.value();
        p.ws();
        if (p.i != p.s.length()) {
            throw p.err("trailing text");
        }
        return v;
    }

    /** A map keeping the given order: map("a", 1, "b", "x"). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put(String.valueOf(kv[k]), kv[k + 1]);
        }
        return m;
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                quote(sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ","), String.valueOf(e.getKey()));
                write(sb.append(':'), e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                write(sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ","), o);
            }
            sb.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String str) {
        sb.append('"');
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private Object value() {
        ws();
        if (peek('{')) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (!peek('}')) {
                do {
                    ws();
                    String key = string();
                    expect(':');
                    m.put(key, value());
                } while (peek(','));
                expect('}');
            }
            return m;
        }
        if (peek('[')) {
            List<Object> l = new ArrayList<Object>();
            if (!peek(']')) {
                do {
                    l.add(value());
                } while (peek(','));
                expect(']');
            }
            return l;
        }
        if (i < s.length() && s.charAt(i) == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return "null".equals(word) ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        // Unlike JSON's number grammar, any run of these characters is taken unchecked, so 1.2.3
        // or 1e+- comes back as that text.
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        if (start == i) {
            throw err("unexpected character or end");
        }
        return s.substring(start, i);
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == '"') {
                return sb.toString();
            }
            // Raw control characters pass into the string here, though JSON requires them escaped.
            if (c != '\\' || i >= s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(i++);
            if ("bfnrt".indexOf(e) >= 0) {
                sb.append("\b\f\n\r\t".charAt("bfnrt".indexOf(e)));
            } else if (e == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                } catch (RuntimeException ex) {
                    throw err("bad escape");
                }
                i += 4;
            } else {
                // An escape that JSON does not define, such as \x, gives the character itself here
                // instead of an error.
                sb.append(e);
            }
        }
        throw err("unterminated string");
    }

    private void ws() {
        // Character.isWhitespace takes more than JSON's space, tab, newline and carriage return,
        // so a form feed between tokens is also skipped.
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private boolean peek(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!peek(c)) {
            throw err("expected '" + c + "'");
        }
    }

    private IllegalArgumentException err(String what) {
        return new IllegalArgumentException("bad JSON at " + i + ": " + what);
    }
}
