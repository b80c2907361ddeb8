package com.zt.ztmaintenance.fragments

import androidx.fragment.app.Fragment

/**
 * Common parent of the app's fragments. Subclasses override only the standard Fragment callbacks.
 */
open class BaseFragment : Fragment()
