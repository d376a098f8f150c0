/*
 * Unit tests for assorted helpers. They cover StringNumber's parsing and equality, how the user
 * agent string is built, how DateFormats decides where a date range shows the year, how
 * ShapeParser reads a gradient fill from Lottie JSON, and how FileCleanupTask deletes the files it
 * is given.
 */
package unnamed

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.content.GradientType
import com.airbnb.lottie.parser.moshi.JsonReader
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class LibraryHelpersTest {

    @Test
    fun stringNumberParsesLazilyAndComparesAsText() {
        // 4294967297 is 2^32 + 1, and toInt() keeps the low 32 bits, which leaves 1.
        assertEquals(1, StringNumber("4294967297").toInt())
        // The fraction is cut off, so 2.9 becomes 2.
        assertEquals(2, StringNumber("2.9").toInt())
        assertEquals(2.5, StringNumber("2.5").toDouble(), 0.0)
        assertEquals(StringNumber("1"), StringNumber("1"))
        // Equality compares the text, so "1.0" and "1" differ even though they are equal as
        // numbers.
        assertNotEquals(StringNumber("1.0"), StringNumber("1"))
    }

    @Test
    fun userAgentJoinsNameVersionPairs() {
        val versions = linkedSetOf(LibraryVersion.create("x", "1"), LibraryVersion.create("y", "2"))
        // Each pair becomes name/version, and the pairs are joined by spaces in set order, which
        // linkedSetOf keeps as inserted. An empty set gives an empty string.
        assertEquals("x/1 y/2", UserAgentProvider.formatUserAgent(versions))
        assertEquals("x/1 y/2", UserAgentProvider(versions, LibraryVersionRegistrar.getInstance()).userAgent)
        assertEquals("", UserAgentProvider.formatUserAgent(emptySet()))
    }

    @Test
    fun dateRangeShowsTheYearOnlyWhereNeeded() {
        // A fixed locale keeps the formatted text the same on any machine.
        Locale.setDefault(Locale.US)
        // clear() zeroes every field, so the result is midnight UTC. Months are 0-based, so 2 is
        // March.
        fun utc(year: Int, month: Int, day: Int) = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear(); set(year, month, day)
        }.timeInMillis
        // Within one year the year appears only on the end date.
        val sameYear = DateFormats.createRange(utc(2019, 2, 3), utc(2019, 3, 9))
        assertFalse((sameYear.first as String).contains("2019"))
        assertTrue((sameYear.second as String).contains("2019"))
        // The range from 30 December 2018 to 2 January 2019 crosses a year, so both ends carry
        // their year.
        val twoYears = DateFormats.createRange(utc(2018, 11, 30), utc(2019, 0, 2))
        assertTrue((twoYears.first as String).contains("2018") && (twoYears.second as String).contains("2019"))
        // With no end date, the second part is null and the first is the plain single date.
        val open = DateFormats.createRange(utc(2019, 2, 3), null)
        assertNull(open.second)
        assertEquals(DateFormats.formatDate(utc(2019, 2, 3)), open.first)
    }

    @Test
    fun shapeParserReadsAGradientFill() {
        val json = """{"nm":"Fill","g":{"p":2,"k":{"a":0,"k":[0,1,0,0,1,0,0,1]}},""" +
            """"t":2,"s":{"a":0,"k":[0,0]},"e":{"a":0,"k":[10,10]},"r":2,"hd":true}"""
        // The reader is already inside the object, after beginObject(), because that is where
        // parseShapeFill starts reading keys.
        val fill = ShapeParser.parseShapeFill(JsonReader.of(Buffer().writeUtf8(json)).apply { beginObject() }, LottieComposition())
        assertEquals("Fill", fill.name)
        // Per these asserts, "t" of 2 reads as RADIAL, "r" of 2 as EVEN_ODD, and "hd" as hidden.
        assertEquals(GradientType.RADIAL, fill.gradientType)
        assertEquals(android.graphics.Path.FillType.EVEN_ODD, fill.fillType)
        // The JSON has no opacity key, and the fill comes out with a single keyframe of 100.
        assertEquals(100, fill.opacity.keyframes.single().startValue)
        assertTrue(fill.isHidden)
    }

    @Test
    fun fileCleanupTaskRemovesItsFiles() {
        val dir = Files.createTempDirectory("cleanup").toFile()
        val old = File(dir, "old.mp4").apply { writeText("x") }
        val kept = File(dir, "kept.mp4").apply { writeText("y") }
        // Only the file named in the list is deleted, and the other file in the same directory
        // stays.
        runBlocking { FileCleanupTask("downloads", listOf(old)).runCleanup(false) }
        assertFalse(old.exists())
        assertTrue(kept.exists())
    }
}
