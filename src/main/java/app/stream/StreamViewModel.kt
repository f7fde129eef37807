package app.stream

/** StreamScreen's name for the stream presenter. */
typealias StreamViewModel = StreamPresenter
