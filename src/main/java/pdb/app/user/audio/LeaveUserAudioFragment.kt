/*
 * A dialog that records a voice clip from the microphone into a single cache file and then saves
 * it to the profile through updateUser. The record button toggles: record() checks the microphone
 * permission and then either starts recording or asks for the permission, while a tap during
 * recording stops and times the clip. Save becomes enabled only after a recording stops. It is
 * disabled again while a new recording or the upload runs. The recorder is released when a
 * recording stops and when the view is destroyed.
 */
package pdb.app.user.audio

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.user.UserProfileApi
import pdb.app.user.updateUser
import pdb.app.wording.R
import unnamed.NetworkModule
import unnamed.dp
import unnamed.showErrorToast
import java.io.File

/** The sheet that records the profile's voice message and saves it to the profile. */
class LeaveUserAudioFragment : DialogFragment() {

    /**
     * Non-null exactly while recording; the record button checks it to choose between start and
     * stop.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Elapsed-realtime clock value at the start of recording, used to time the clip.
     */
    private var startedAt = 0L
    private var seconds = 0
    private lateinit var tvDuration: TextView
    private lateinit var btnRecord: Button
    private lateinit var btnSave: Button

    /**
     * A new File object on each read but always the same path, so each recording overwrites the
     * one before.
     */
    private val file get() = File(requireContext().cacheDir, "voice.m4a")

    /**
     * A refusal does nothing; tapping record asks again.
     */
    private val micPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startRecording()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = 24.dp(context)
        // The duration shows as whole seconds followed by a double-quote mark.
        tvDuration = TextView(context).apply { text = "0\"" }
        btnRecord = Button(context).apply {
            text = getString(R.string.voice_record)
            setOnClickListener { if (recorder == null) record() else stopRecording() }
        }
        btnSave = Button(context).apply {
            text = getString(R.string.common_save)
            isEnabled = false
            setOnClickListener { save() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(tvDuration)
            addView(btnRecord)
            addView(btnSave)
        }
    }

    private fun record() {
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) startRecording() else micPermission.launch(Manifest.permission.RECORD_AUDIO)
    }

    @Suppress("DEPRECATION")
    private fun startRecording() {
        // The MediaRecorder calls run in the order the class requires: source, format, encoder,
        // file, then prepare and start. recorder is assigned only after start returns, so if
        // either of these throws, the field stays null.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        startedAt = SystemClock.elapsedRealtime()
        btnRecord.text = getString(R.string.voice_stop)
        // Save stays disabled until this recording stops.
        btnSave.isEnabled = false
    }

    private fun stopRecording() {
        recorder?.run {
            stop()
            release()
        }
        recorder = null
        // Whole seconds rounded down: 4,700 ms gives 4.
        seconds = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()
        tvDuration.text = "$seconds\""
        btnRecord.text = getString(R.string.voice_record)
        btnSave.isEnabled = true
    }

    /** Sends the recording as the profile's voice; the settings show it back from the user info. */
    private fun save() {
        btnSave.isEnabled = false
        lifecycleScope.launch {
            runCatching {
                val api = NetworkModule.retrofit.create(UserProfileApi::class.java)
                // The voice is sent as the cache file's file URI string, with the duration as
                // text. updateUser throws when the call fails, and the exception reaches
                // onFailure.
                api.updateUser(mapOf("voice" to file.toUri().toString(), "voiceDuration" to seconds.toString()))
                // Dismisses only when the update did not throw.
                dismiss()
            }.onFailure {
                // Enabled again so that the user can retry.
                btnSave.isEnabled = true
                it.showErrorToast()
            }
        }
    }

    override fun onDestroyView() {
        // Releases a recording that is still running, without stop, when the view goes away.
        recorder?.release()
        recorder = null
        super.onDestroyView()
    }
}
