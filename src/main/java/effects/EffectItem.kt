package effects

/** An entry of the expanded stream overlay's effects tab (the overlays hold the list ReconnectPanel shows). */
class EffectItem
