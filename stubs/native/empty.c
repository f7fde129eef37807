/*
 * Stand-in for libc++_shared.so and libsioclient_tls.so, which StreamClientImpl loads before
 * libquicnet.so: the quicnet stand-in needs nothing from them, so they are empty.
 */
