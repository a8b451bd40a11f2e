/*
 * Holds a fixed acknowledgement text as a class property.
 */
package me.geek.cos.nms.data

class Thank {
    val thank = "Thank you to https://code.example/contributor for their in-depth research on the minecraft underlying layer"
}
