/*
 * Pairs fixed start and end integers with a selection flag that stays mutable.
 */
package app.main.feature.model

class Range(val start:Int,val end:Int,var isSelected:Boolean)
