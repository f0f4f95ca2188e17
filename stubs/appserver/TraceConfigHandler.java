// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

/** The tech-trace settings (RequestProviderImpl): trace-config.json, {"black_list": {trace name: level}}. */
final class TraceConfigHandler extends PathHandler {

    @Override
    public String path() {
        return "/tech/trace/config";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        return data("trace-config.json");
    }
}
