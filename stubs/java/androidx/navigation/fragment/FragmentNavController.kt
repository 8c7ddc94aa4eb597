// Stands in for the Kotlin extension Fragment.findNavController() of navigation-fragment-ktx, which
// navigation-fragment 2.3.5 (the Java artifact in the build) does not include.
package androidx.navigation.fragment

fun androidx.fragment.app.Fragment.findNavController(): androidx.navigation.NavController = NavHostFragment.findNavController(this)
