package com.example.zgwuliupingtai.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.app.lib.utils.ImageGlideHelper
import com.app.lib.utils.SpUtils
import com.example.zgwuliupingtai.R

/**
 * The listener runs after the guide is marked as shown, so the caller can remove or hide this
 * fragment. A guide that the framework recreates (no-argument constructor) removes itself.
 */
class GuideFragment ():Fragment(), View.OnClickListener{
    private var listener:()->Unit = { parentFragmentManager.beginTransaction().remove(this).commit() }

    constructor(listener:()->Unit):this(){
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root takes clicks so they don't reach the views below the guide
        view.findViewById<View>(R.id.constraintRoot).setOnClickListener(this)
        view.findViewById<View>(R.id.imgGuide).setOnClickListener(this)

        // With no saved avatar URL, the bundled white default avatar is shown instead.
        val head = SpUtils.getHead(requireContext())
        if (!TextUtils.isEmpty(head)){
            ImageGlideHelper.glideShowCircleImageWithUrl(requireContext(),head,requireView().findViewById(R.id.imgAvatar))
        }else{
            requireView().findViewById<ImageView>(R.id.imgAvatar).setImageResource(R.drawable.default_avatar_white)
        }
    }

    /**
     * Clicks on the root fall through with no action; only the guide image dismisses it.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.imgGuide ->{
                // The guide is marked as shown before the listener runs, so it is not shown again
                // even if the listener fails.
                SpUtils.setGuideShown(requireContext())
                listener()
            }
        }
    }
}
