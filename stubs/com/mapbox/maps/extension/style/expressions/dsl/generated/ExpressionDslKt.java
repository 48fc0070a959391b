/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.expressions.dsl.generated;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

public class ExpressionDslKt {
    public static Expression get(String key) { return Expression.get(key); }
    public static Expression literal(Object value) { return Expression.literal(value); }
    public static Expression color(int color) { return new Expression("color", color); }
}
