/*
 * Maps a constraint controller to the simple name of its runtime class, and one shared instance
 * serves as the transform when names are joined.
 */
package app.work

import controllers.ConstraintController

class ClassNameFormatter : (ConstraintController) -> String {
    override fun invoke(controller: ConstraintController): String = controller::class.java.simpleName
    companion object {
        @JvmField
        val instance = ClassNameFormatter()
    }
}
