// Stand-in for the app's API server: a tiny JSON writer for its answers, and reader for what the app sends.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes maps, lists, strings, numbers and booleans as JSON. Obj is an ordered map with a fluent
 * put that leaves out null values, so an absent field reads as null on the client. parse reads
 * JSON the app sends into the same kinds of values (numbers as Double).
 */
public final class Json {

    private Json() {
    }

    public static Obj obj() {
        return new Obj();
    }

    public static List<Object> list() {
        return new ArrayList<>();
    }

    public static final class Obj extends LinkedHashMap<String, Object> {
        public Obj with(String name, Object value) {
            if (value != null) {
                super.put(name, value);
            }
            return this;
        }
    }

    /** The value of the JSON text; IllegalArgumentException when it is not JSON. */
    public static Object parse(String text) {
        int[] at = {0};
        Object value = read(text, at);
        if (skip(text, at) < text.length()) {
            throw new IllegalArgumentException("not JSON: " + text);
        }
        return value;
    }

    private static int skip(String s, int[] at) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
            at[0]++;
        }
        return at[0];
    }

    private static Object read(String s, int[] at) {
        if (skip(s, at) >= s.length()) {
            throw new IllegalArgumentException("not JSON: " + s);
        }
        char c = s.charAt(at[0]);
        if (c == '{') {
            Obj obj = new Obj();
            at[0]++;
            while (skip(s, at) < s.length() && s.charAt(at[0]) != '}') {
                String name = (String) read(s, at);
                skip(s, at);
                expect(s, at, ':');
                obj.put(name, read(s, at));
                skip(s, at);
                // Members need no comma between them, and a trailing comma before the closing
                // brace is accepted, both of which strict JSON rejects; the array loop below
                // behaves the same way.
                if (at[0] < s.length() && s.charAt(at[0]) == ',') {
                    at[0]++;
                }
            }
            expect(s, at, '}');
            return obj;
        } else if (c == '[') {
            List<Object> list = new ArrayList<>();
            at[0]++;
            while (skip(s, at) < s.length() && s.charAt(at[0]) != ']') {
                list.add(read(s, at));
                skip(s, at);
                if (at[0] < s.length() && s.charAt(at[0]) == ',') {
                    at[0]++;
                }
            }
            expect(s, at, ']');
            return list;
        } else if (c == '"') {
            StringBuilder out = new StringBuilder();
            at[0]++;
            // Raw control characters inside a string are kept as they are, where JSON requires
            // them to be escaped.
            while (at[0] < s.length() && s.charAt(at[0]) != '"') {
                char ch = s.charAt(at[0]++);
                if (ch == '\\' && at[0] < s.length()) {
                    char esc = s.charAt(at[0]++);
                    if (esc == 'u' && at[0] + 4 <= s.length()) {
                        out.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                        at[0] += 4;
                    } else {
                        // An escape that JSON does not define, such as \x, gives the character
                        // after the backslash instead of an error.
                        out.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc == 'r' ? '\r' : esc == 'b' ? '\b'
                                : esc == 'f' ? '\f' : esc);
                    }
                } else {
                    out.append(ch);
                }
            }
            expect(s, at, '"');
            return out.toString();
        }
        int start = at[0];
        while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
            at[0]++;
        }
        String word = s.substring(start, at[0]);
        switch (word) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
                try {
                    // Anything Double.valueOf accepts is read as a number, so NaN, Infinity, +1,
                    // .5 or 1f pass here although JSON rejects them.
                    return Double.valueOf(word);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("not JSON: " + s);
                }
        }
    }

    private static void expect(String s, int[] at, char c) {
        if (at[0] >= s.length() || s.charAt(at[0]) != c) {
            throw new IllegalArgumentException("not JSON: " + s);
        }
        at[0]++;
    }

    public static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof String) {
            quote((String) value, out);
        } else if (value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            out.append(value);
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new IllegalArgumentException("not a JSON number: " + value);
            }
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                quote(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                write(item, out);
            }
            out.append(']');
        } else {
            throw new IllegalArgumentException("cannot write " + value.getClass() + " as JSON");
        }
    }

    private static void quote(String s, StringBuilder out) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
