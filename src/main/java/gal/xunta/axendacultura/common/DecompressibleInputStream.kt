package gal.xunta.axendacultura.common

import java.io.InputStream
import java.io.ObjectInputStream

/**
 * Reads back the objects that serializeToString writes with an ObjectOutputStream.
 */
class DecompressibleInputStream(inputStream: InputStream) : ObjectInputStream(inputStream)
