/*
 * Center-crops a picked picture to an aspect ratio, writes it as a PNG to the output file, and
 * hands it to the settings view model to upload. It then leaves the back stack at once. Decoding
 * and writing run on the IO dispatcher. Both a failed crop and the upload's outcome arrive in the
 * view model's cropResults, so the settings screen reads the result there rather than from this
 * fragment.
 */
package pdb.app.user.setting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Crops the picked picture to [ratio] into the output file, uploads it as the avatar (type 1) or
 * background (type 2), and goes back; the result reaches the settings through their view model.
 */
class CropUploadFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val source = args.getParcelable<Uri>("uri")!!
        val output = args.getParcelable<Uri>("output")!!
        val type = args.getInt("type")
        // Activity-scoped so the settings screen shares this view model and still sees cropResults
        // after this fragment is gone.
        val vm = ViewModelProvider(requireActivity())[UserProfileSettingViewModel::class.java]
        // Tied to the view's lifecycle: if the view is destroyed before the crop ends, the job is
        // cancelled and neither the upload nor the pop happens.
        viewLifecycleOwner.lifecycleScope.launch {
            val ratio = args.getFloat("ratio")
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    // A stream that cannot be opened or a picture that cannot be decoded throws at
                    // !!, and runCatching counts that as not saved.
                    val picture = requireContext().contentResolver.openInputStream(source)!!.use { BitmapFactory.decodeStream(it) }!!
                    // Takes the widest crop that fits both the picture width and height × ratio.
                    // Example: a 1200×800 picture with ratio 1 gives width min(1200, 800) = 800
                    // and height 800.
                    val width = minOf(picture.width, (picture.height * ratio).toInt())
                    val height = (width / ratio).toInt()
                    // Centers the crop: for that 1200×800 picture, x = (1200 − 800) / 2 = 200 and
                    // y = 0.
                    val cropped = Bitmap.createBitmap(picture, (picture.width - width) / 2, (picture.height - height) / 2, width, height)
                    // toFile accepts only a file: uri; any other scheme throws and is counted as a
                    // failed save.
                    output.toFile().outputStream().use { cropped.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }.isSuccess
            }
            // On success uploadPicture writes cropResults later; on failure the result is written
            // here with the local output uri.
            if (saved) vm.uploadPicture(type, output)
            else vm.cropResults.value = UserProfileSettingViewModel.CropResult(type, output, isFailed = true)
            // Pops without waiting for the upload, which continues in the view model's scope.
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        /**
         * type is 1 for the avatar and 2 for the background, as uploadPicture reads it.
         */
        fun newInstance(uri: Uri, output: Uri, ratio: Float, circle: Boolean = false, type: Int) =
            CropUploadFragment().apply {
                arguments = bundleOf("uri" to uri, "output" to output, "ratio" to ratio, "circle" to circle, "type" to type)
            }
    }
}
