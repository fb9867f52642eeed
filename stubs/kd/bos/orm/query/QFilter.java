/*
 * Stand-in for the platform's kd.bos.orm.query.QFilter: a condition "property cp value" with nested
 * conditions joined by AND or OR. of() reads the text form: conditions "property op value" joined
 * by AND / OR, op one of = <> != < <= > >= like in "not in", a symbol written with or without
 * spaces; a value is ?, a number, 'text', a list in parentheses, or a bare word kept as text.
 * toString() writes the same form, so QFilter.of(f.toString()) reads back the same filter.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QFilter {
    private static final Pattern CONDITION = Pattern.compile(
            "([\\w.]+)(?:\\s+(not\\s+in|in|like)\\b|\\s*(<>|!=|<=|>=|=|<|>))\\s*(.*)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern JOINT = Pattern.compile("\\s+(AND|OR)\\s+", Pattern.CASE_INSENSITIVE);
    private final String property;
    private final String cp;
    private final Object value;
    // A bare word such as a rule's placeholder: text that is written back without quotes.
    private final boolean bareValue;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, false);
    }

    private QFilter(String property, String cp, Object value, boolean bareValue) {
        this.property = property;
        this.cp = cp;
        this.value = value;
        this.bareValue = bareValue;
    }

    /**
     * Reads the expression; each ? takes the next of the params, in order. The first condition is
     * the filter, and each one after it becomes a nest joined by the AND or OR before it.
     */
    public static QFilter of(String expression, Object... params) {
        Iterator<Object> bound = Arrays.asList(params).iterator();
        Matcher joint = JOINT.matcher(expression);
        QFilter root = null;
        String op = null;
        int depth = 0;
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i <= expression.length(); i++) {
            char c = i < expression.length() ? expression.charAt(i) : ' ';
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && (i == expression.length()
                    || joint.region(i, expression.length()).lookingAt())) {
                QFilter filter = parse(expression.substring(start, i), bound);
                if (root == null) {
                    root = filter;
                } else {
                    root.nests.add(new QFilterNest(op, filter));
                }
                if (i < expression.length()) {
                    op = joint.group(1).toUpperCase();
                    start = joint.end();
                    i = start - 1;
                }
            }
        }
        return root;
    }

    private static QFilter parse(String condition, Iterator<Object> params) {
        Matcher matcher = CONDITION.matcher(condition.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Unreadable filter condition: " + condition);
        }
        String cp = matcher.group(2) == null ? matcher.group(3) : matcher.group(2).toLowerCase().replaceAll("\\s+", " ");
        String text = matcher.group(4).trim();
        if (text.startsWith("(") && text.endsWith(")")) {
            List<Object> items = new ArrayList<>();
            String list = text.substring(1, text.length() - 1);
            boolean quoted = false;
            int start = 0;
            for (int i = 0; i <= list.length(); i++) {
                if (i < list.length() && list.charAt(i) == '\'') {
                    quoted = !quoted;
                } else if ((i == list.length() || list.charAt(i) == ',' && !quoted) && !list.trim().isEmpty()) {
                    items.add(literal(list.substring(start, i).trim(), params));
                    start = i + 1;
                }
            }
            return new QFilter(matcher.group(1), cp, items);
        }
        Object value = literal(text, params);
        boolean bare = !"?".equals(text) && !text.startsWith("'") && value instanceof String;
        return new QFilter(matcher.group(1), cp, value, bare);
    }

    private static Object literal(String text, Iterator<Object> params) {
        if ("?".equals(text)) {
            return params.next();
        } else if (text.matches("-?\\d+")) {
            return Long.valueOf(text);
        } else if (text.matches("-?\\d+\\.\\d+")) {
            return new BigDecimal(text);
        } else if (text.length() > 1 && text.startsWith("'") && text.endsWith("'")) {
            return text.substring(1, text.length() - 1).replace("''", "'");
        }
        return text;
    }

    /**
     * A filter that carries a join for the entity alias: getProperty() gives the alias, getCP()
     * "joinsql" and getValue() the SQL of the join.
     */
    public static QFilter joinSQL(String alias, String sql) {
        return new QFilter(alias, "joinsql", sql, true);
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value, bareValue);
        for (QFilterNest nest : nests) {
            copy.nests.add(new QFilterNest(nest.op, nest.filter.copy()));
        }
        return copy;
    }

    public QFilter and(QFilter filter) {
        nests.add(new QFilterNest("AND", filter));
        return this;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The nested conditions in order; with copy true, copies of them that the caller may change.
     */
    public List<QFilterNest> getNests(boolean copy) {
        return copy ? copy().nests : new ArrayList<>(nests);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property).append(' ').append(cp).append(' ');
        if (value instanceof Collection) {
            StringJoiner items = new StringJoiner(", ", "(", ")");
            for (Object item : (Collection<?>) value) {
                items.add(format(item, false));
            }
            text.append(items);
        } else {
            text.append(format(value, bareValue));
        }
        for (QFilterNest nest : nests) {
            text.append(' ').append(nest.op).append(' ').append(nest.filter);
        }
        return text.toString();
    }

    private static String format(Object value, boolean bare) {
        if (bare || value == null || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
