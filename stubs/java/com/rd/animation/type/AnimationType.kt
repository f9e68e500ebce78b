// Stand-in for com.romandanylyk:pageindicatorview (not served): the animation kinds callers name.
package com.rd.animation.type

enum class AnimationType { NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN }
