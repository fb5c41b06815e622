package net.ixletro.android.taskerm;

import java.util.regex.Pattern;

/**
 * The app's simple pattern matching: alternatives separated by '/', '*' for any text, '+' for
 * at least one character, case ignored.
 */
public final class Expr {
    private Expr() {
    }

    public static boolean matches(String pattern, String text) {
        for (String alt : pattern.split("/")) {
            StringBuilder re = new StringBuilder();
            for (char c : alt.toCharArray()) {
                if (c == '*') re.append(".*");
                else if (c == '+') re.append(".+");
                else re.append(Pattern.quote(String.valueOf(c)));
            }
            if (Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches()) return true;
        }
        return false;
    }
}
