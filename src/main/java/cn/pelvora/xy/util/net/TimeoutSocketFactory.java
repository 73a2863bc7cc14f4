/*
 * A SocketFactory that hands each of its four createSocket overloads to the platform default
 * factory and then applies the same options to the result. Those options are keep-alive off, a
 * 720000 ms (12 minute) read timeout and Nagle's algorithm left on. The socket most recently
 * created is stored in a field that each call overwrites, so one instance used from several
 * threads shares that field.
 */
package cn.pelvora.xy.util.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.SocketFactory;

public final class TimeoutSocketFactory extends SocketFactory {
	private static final SocketFactory DEFAULT_FACTORY = SocketFactory
			.getDefault();
	/**
	 * The socket most recently created by this factory.
	 */
	private Socket lastSocket;

	/**
	 * Constructs a new TimeoutSocketFactory.
	 */
	public TimeoutSocketFactory() {
		super();
	}

	private static void configureSocket(final Socket socket)
			throws SocketException {
		// The timeout below makes a blocking read throw SocketTimeoutException after 720000 ms,
		// which is 12 minutes.
		socket.setKeepAlive(false);
		// we set a timeout so we are not blocked by mis-behaving sockets
		socket.setSoTimeout(720000);
		// Passing false keeps Nagle's algorithm, so small writes may be coalesced before sending.
		socket.setTcpNoDelay(false);
	}

	@Override
	public final Socket createSocket(final String host, final int port)
			throws IOException {
		// If the default factory throws, nothing is assigned and lastSocket keeps its previous
		// value.
		lastSocket = DEFAULT_FACTORY.createSocket(host, port);
		configureSocket(lastSocket);
		return lastSocket;
	}

	@Override
	public final Socket createSocket(final String host, final int port,
									 final InetAddress localHost, final int localPort) throws IOException {
		lastSocket = DEFAULT_FACTORY.createSocket(host, port, localHost,
				localPort);
		configureSocket(lastSocket);
		return lastSocket;
	}

	@Override
	public final Socket createSocket(final InetAddress host, final int port)
			throws IOException {
		lastSocket = DEFAULT_FACTORY.createSocket(host, port);
		configureSocket(lastSocket);
		return lastSocket;
	}

	@Override
	public final Socket createSocket(final InetAddress address, final int port,
									 final InetAddress localAddress, final int localPort)
			throws IOException {
		lastSocket = DEFAULT_FACTORY.createSocket(address, port, localAddress,
				localPort);
		configureSocket(lastSocket);
		return lastSocket;
	}
}
