// Part of the stub server (stand-in for the app's web service): the paths of one module, answered from stubs/server/data.
package server;

final class SiteRoutes {
	private SiteRoutes() {
	}

	static void register(StubServer s) {
	}
}
