/*
 * Ten fixed info bar variants, selected by an InfoBar's type field.
 */
package gg.veldafen.streamer.ui.elveRel.streamView

enum class InfoBarType{
    TYPE1,TYPE2,TYPE3,TYPE4,TYPE5,
    TYPE6,TYPE7,TYPE8,TYPE9,TYPE10
}
