package unnamed;

import android.graphics.Path;

import java.io.IOException;
import java.util.Collections;

public abstract class ShapeParser {

    /**
     * Each name's index is its case number in parseShapeFill, so reordering names breaks the
     * switch.
     */
    public static final yl2.a_2 PROPERTY_NAMES = yl2.a_2.a(
            "nm", "g", "o", "t", "s", "e", "r", "hd");
    /**
     * The indexes match the nested switch: 0 is "p" and 1 is "k".
     */
    public static final yl2.a_2 PATTERN_KEYS = yl2.a_2.a("p", "k");

    public static aw1 parseShapeFill(yl2 reader, tx2 composition)
            throws IOException {
        String name = null;
        e9 color = null;
        gw1 type = null;
        d9 opacity = null;
        h9 startPoint = null;
        h9 endPoint = null;
        boolean hidden = false;
        Path.FillType fillType = Path.FillType.WINDING;

        while (reader.f()) {
            switch (reader.t(PROPERTY_NAMES)) {
                case 0:
                    name = reader.o();
                    break;
                case 1:
                    // Stays -1 until "p" is read, so a "k" that comes first parses with -1.
                    int numStops = -1;

                    reader.c();
                    while (reader.f()) {
                        switch (reader.t(PATTERN_KEYS)) {
                            case 0:
                                numStops = reader.j();
                                break;

                            case 1:
                                opacity = r9.g(reader, composition, numStops);
                                break;
                            default:
                                reader.u();
                                reader.v();
                        }
                    }

                    reader.e();
                    break;
                case 2:
                    color = r9.h(reader, composition);
                    break;
                case 3:
                    // Only 1 selects LINEAR and any other number gives RADIAL. An absent key
                    // leaves type null.
                    type = reader.j() == 1
                            ? gw1.LINEAR : gw1.RADIAL;
                    break;
                case 4:
                    startPoint = r9.i(reader, composition);
                    break;
                case 5:
                    endPoint = r9.i(reader, composition);
                    break;
                case 6:
                    // Only 1 keeps WINDING and any other number gives EVEN_ODD. An absent key
                    // leaves WINDING.
                    fillType = reader.j() == 1
                            ? Path.FillType.WINDING
                            : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.h();
                    break;
                default:
                    reader.u();
                    reader.v();
            }
        }

        // A missing color gets a one-entry default of hp2(100), so color is never null past this
        // point.
        if (color == null) {
            color = new e9(Collections.singletonList(
                    new hp2(100)));
        }

        // The two null arguments are always null from this parser.
        return new aw1(name, type, fillType, opacity, color,
                startPoint, endPoint, null, null, hidden);
    }


}
