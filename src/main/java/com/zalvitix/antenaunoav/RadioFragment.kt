/*
 * Shows the radio play/pause button with a loading spinner, plus link buttons that open web pages
 * and a contact button that places a phone call. The fragment never controls playback itself. Its
 * play button calls the host through RadioFragmentDelegate, and the host then sets the spinner and
 * button state through the public show and hide methods.
 */
package com.zalvitix.antenaunoav

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zalvitix.antenaunoav.databinding.FragmentRadioBinding

class RadioFragment : Fragment() {
    private var _binding: FragmentRadioBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the show and hide methods called by the
     * host throw through this getter if no view exists.
     */
    private val binding get() = _binding!!
    var delegate: RadioFragmentDelegate? = null
    companion object {
        fun newInstance(): RadioFragment {
            return RadioFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The delegate is set only when the host implements the interface; otherwise button taps
        // reach no one.
        if(context is RadioFragmentDelegate) {
            delegate = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every tap calls play; the host decides whether that starts or stops the stream.
        binding.buttonPlayPauseRadio.setOnClickListener {
            playRadio()
        }
    }

    private fun playRadio() {
        delegate?.play(this)
    }

    fun pauseRadio() {
        delegate?.pause(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRadioBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true;
    }

    override fun onStart() {
        super.onStart()
        binding.buttonFacebook.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleradio/")))
        }
        binding.buttonLogo.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.radiostation.example")))
        }
        binding.buttonTwitter.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleradio")))
        }
        binding.buttonContact.setOnClickListener {
            checkPermission()
        }
        // The binding field is nullable, so this view exists only in some layout variants; where
        // it is missing, no listener is set.
        binding.buttonPrivacidad?.setOnClickListener{
             openPrivacyPolicy()
        }
    }

    private fun callPhone() {
        val phone = "+15555550100"
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        startActivity(intent)
    }

    private fun openPrivacyPolicy() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.radiostation.example/privacy")))
    }

    /**
     * Calls at once when CALL_PHONE is already granted. Otherwise a request with code 42 is made
     * only if no rationale is due; in the rationale case the tap does nothing.
     */
    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CALL_PHONE))
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 42)
        } else {
            callPhone()
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // grantResults is empty when the request was cancelled, and index 0 is the only permission
        // asked for.
        if (requestCode == 42 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone()
        }
    }

    /**
     * The button is disabled while loading, so no second toggle can start before the prepare
     * result arrives.
     */
    fun showProgress() {
        binding.progressBarRadio.visibility = View.VISIBLE
        binding.buttonPlayPauseRadio.isEnabled = false
    }

    fun hideProgress() {
        binding.progressBarRadio.visibility = View.INVISIBLE
        binding.buttonPlayPauseRadio.isEnabled = true
    }

    fun showPlayButton() {
        binding.buttonPlayPauseRadio.setBackgroundResource(R.drawable.play_button)
        binding.buttonPlayPauseRadio.isEnabled = true
    }

    fun showPauseButton() {
        binding.buttonPlayPauseRadio.setBackgroundResource(R.drawable.pause_button)
        binding.buttonPlayPauseRadio.isEnabled = true
    }

}
