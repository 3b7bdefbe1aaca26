package app.task2;

import app.dispatch.ClickAdapter;

/** Holds the download service. */
public final class ServiceProxy {

    public static final ClickAdapter holder = new ClickAdapter(23, new ServiceApi());
}
