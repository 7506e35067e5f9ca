/*
 * Video tab: a single button that, on each press, first asks the delegate to play or pause and
 * then starts FullscreenActivity. The delegate is the host activity, when that activity implements
 * VideoFragmentDelegate at attach time. The binding exists only from onCreateView to
 * onDestroyView.
 */
package com.zalvitix.antenaunoav

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalvitix.antenaunoav.databinding.FragmentVideoBinding

/**
 * The video screen: its button plays or pauses through the delegate and opens the live video in
 * FullscreenActivity.
 */
class VideoFragment : Fragment() {
    private var _binding: FragmentVideoBinding? = null
    /**
     * Reading this outside that span throws a NullPointerException.
     */
    private val binding get() = _binding!!
    var delegate: VideoFragmentDelegate? = null
    companion object {
        fun newInstance(): VideoFragment {
            return VideoFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves delegate null, and a press then only opens the fullscreen screen.
        if(context is VideoFragmentDelegate) {
            delegate = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonVideo.setOnClickListener {
            delegate?.playPauseVideo(this)
            startActivity(Intent(requireContext(), FullscreenActivity::class.java))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVideoBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
