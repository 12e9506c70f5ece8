/*
 * Declares pause and resume callbacks so an implementer can react when its host pauses or resumes.
 */
package f.c.a.a.web

interface LifecycleListener {
    fun onPause()
    fun onResume()
}
