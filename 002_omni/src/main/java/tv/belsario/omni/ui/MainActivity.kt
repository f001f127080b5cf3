package tv.belsario.omni.ui

import tv.belsario.omni.app.BaseActivity

/**
 * The app's launcher activity: the TV shell of BaseActivity as it is.
 */
class MainActivity : BaseActivity()
