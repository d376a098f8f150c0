/*
 * Reads a gradient fill object from Lottie JSON into a GradientFill, one property at a time. Known
 * keys are matched by index against PROPERTY_NAMES, the nested gradient object is matched against
 * GRADIENT_KEYS, and unknown keys are skipped together with their values. Fields absent from the
 * JSON keep their defaults: null for most of them, winding fill, not hidden, and full opacity.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.GradientFill;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.parser.ShapeValueParsers;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;


import java.io.IOException;
import java.util.Collections;

public abstract class ShapeParser {

    /**
     * The index order is what the switch cases below match, so inserting or reordering keys shifts
     * every case.
     */
    public static final JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of(
            "nm", "g", "o", "t", "s", "e", "r", "hd");
    public static final JsonReader.Options GRADIENT_KEYS = JsonReader.Options.of("p", "k");

    public static GradientFill parseShapeFill(JsonReader reader, LottieComposition composition)
            throws IOException {
        String name = null;
        AnimatableIntegerValue opacity = null;
        GradientType type = null;
        AnimatableGradientColorValue color = null;
        AnimatablePointValue startPoint = null;
        AnimatablePointValue endPoint = null;
        boolean hidden = false;
        Path.FillType fillType = Path.FillType.WINDING;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    // Stays -1 when the stop-count key comes after the colors or is missing, and
                    // in that case the color parser receives -1.
                    int numStops = -1;

                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.selectName(GRADIENT_KEYS)) {
                            case 0:
                                numStops = reader.nextInt();
                                break;

                            case 1:
                                color = ShapeValueParsers.parseGradientColor(reader, composition, numStops);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }

                    // Closing the nested object here leaves the outer loop positioned at the next
                    // property.
                    reader.endObject();
                    break;
                case 2:
                    opacity = ShapeValueParsers.parseInteger(reader, composition);
                    break;
                case 3:
                    // Type 1 means linear; any other number means radial.
                    type = reader.nextInt() == 1
                            ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = ShapeValueParsers.parsePoint(reader, composition);
                    break;
                case 5:
                    endPoint = ShapeValueParsers.parsePoint(reader, composition);
                    break;
                case 6:
                    // Rule 1 gives winding and any other number gives even-odd; without the key
                    // the initial winding value stays.
                    fillType = reader.nextInt() == 1
                            ? Path.FillType.WINDING
                            : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.nextBoolean();
                    break;
                // Unmatched names are consumed together with their values so the loop moves past
                // them.
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }

        // A missing opacity gets a one-entry default of Keyframe<>(100), so opacity is never null past this
        // point.
        if (opacity == null) {
            opacity = new AnimatableIntegerValue(Collections.singletonList(
                    new Keyframe<>(100)));
        }

        // The two nulls fill constructor slots that this parser never reads from the JSON.
        return new GradientFill(name, type, fillType, color, opacity,
                startPoint, endPoint, null, null, hidden);
    }


}
