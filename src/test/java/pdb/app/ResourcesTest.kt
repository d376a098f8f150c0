/*
 * Checks that drawable ids used as number literals still equal the generated constants and still
 * resolve and load. Also checks that the R classes of other packages give the same string ids as
 * the app's.
 */
package pdb.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun hardCodedDrawableIdsKeepTheirNumbersAndLoad() {
        // The name lookup and the drawable load fail if a literal stops pointing at the resource
        // the code expects.
        assertEquals(0x7f08028e, pdb.app.base.R.drawable.ic_default_avatar)
        assertEquals("pdb.app:drawable/ic_default_avatar", ctx.resources.getResourceName(0x7f08028e))
        assertNotNull(ctx.getDrawable(0x7f08039d))
    }

    @Test
    fun stringsOfOtherRPackagesResolve() {
        assertEquals("PDB", ctx.getString(pdb.app.wording.R.string.app_name))
        assertEquals(R.string.app_name, pdb.app.community.R.string.app_name)
    }
}
