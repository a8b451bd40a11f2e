/*
 * Shared base holding a region's two corner points and its action scripts.
 */
package me.geek.cos.regions

abstract class RegionsComponent {
    var minPoints: RegionsPoints? = null
    var maxPoints: RegionsPoints? = null
    var regionsAction = RegionsAction()
}
