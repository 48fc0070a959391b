/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.expressions.generated;

import java.util.Arrays;
import java.util.List;

/** An expression kept as its operator and arguments, as the style's JSON array would hold it. */
public class Expression {
    public final String operator;
    public final List<Object> arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = Arrays.asList(arguments);
    }

    public static Expression get(String key) { return new Expression("get", key); }
    /**
     * Every value is wrapped in a literal operator here, while the SDK writes strings, numbers and
     * booleans as bare values.
     */
    public static Expression literal(Object value) { return new Expression("literal", value); }
    public static Expression exponential(Expression base) { return new Expression("exponential", base); }
    public static Expression zoom() { return new Expression("zoom"); }
    public static Expression linear() { return new Expression("linear"); }
    public static Expression interpolate(Expression... arguments) { return new Expression("interpolate", (Object[]) arguments); }
    public static Expression coalesce(Expression... arguments) { return new Expression("coalesce", (Object[]) arguments); }
    public static Expression toNumber(Expression value) { return new Expression("to-number", value); }
    public static Expression toString(Expression value) { return new Expression("to-string", value); }
    public static Expression inExpression(Expression needle, Expression haystack) { return new Expression("in", needle, haystack); }
    public static Expression neq(Expression left, Expression right) { return new Expression("!=", left, right); }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) json.append(',').append(argument instanceof String ? "\"" + argument + "\"" : argument);
        return json.append(']').toString();
    }
}
