package media

/** A picked image (the image picker's model) under the name the room settings screen gives it. */
typealias ImageModel = com.esafirm.imagepicker.model.Image
