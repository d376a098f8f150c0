/*
 * Public static pass-throughs to AnimatableValueParser, which is reachable only from this package,
 * so code elsewhere can parse animated gradient colors, integers and points from a Lottie JSON
 * reader. Each method forwards its arguments unchanged and returns the parser's result, and any
 * IOException propagates to the caller.
 */
package com.airbnb.lottie.parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

/**
 * Opens Lottie's value parsers (package-private in Lottie) to the app's shape parser
 * (unnamed.ShapeParser).
 */
public final class ShapeValueParsers {
    /**
     * Private constructor: the class only holds static forwarders, so no instance can be made.
     */
    private ShapeValueParsers() {}

    public static AnimatableGradientColorValue parseGradientColor(JsonReader reader, LottieComposition composition, int points) throws IOException {
        return AnimatableValueParser.parseGradientColor(reader, composition, points);
    }

    public static AnimatableIntegerValue parseInteger(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatableValueParser.parseInteger(reader, composition);
    }

    public static AnimatablePointValue parsePoint(JsonReader reader, LottieComposition composition) throws IOException {
        return AnimatableValueParser.parsePoint(reader, composition);
    }
}
