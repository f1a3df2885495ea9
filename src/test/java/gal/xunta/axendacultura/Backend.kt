package gal.xunta.axendacultura

import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/**
 * Starts the backend stand-in (stubs/server) once for the whole test run, on a free loopback port and a fresh state
 * folder, unless start.server names one (the start command's), and points the app at it.
 */
object Backend {

    private val port = ServerSocket(0).use { it.localPort }

    private val state = Files.createTempDirectory("axendacultura-state").toFile()

    private var process: Process? = null

    val url: String = System.getProperty("start.server")?.takeIf { it.isNotEmpty() }
        ?.also { System.setProperty("axendacultura.server", it) } ?: System.getProperty("axendacultura.server") ?: start()

    private fun start(): String {
        process = ProcessBuilder("python3", "stubs/server/server.py", "--port", "$port", "--state", state.path)
            .directory(File(System.getProperty("user.dir"))).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(File(state, "server.log"))).start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) {
                return "http://127.0.0.1:$port/".also { System.setProperty("axendacultura.server", it) }
            }
            Thread.sleep(100)
        }
        error("the backend stand-in did not start")
    }

    /** Runs block with the stand-in stopped, as when the server can't be reached, then starts it again. */
    fun <T> whileStopped(block: () -> T): T {
        url
        process?.destroy()
        process?.waitFor()
        try {
            return block()
        } finally {
            start()
        }
    }
}
