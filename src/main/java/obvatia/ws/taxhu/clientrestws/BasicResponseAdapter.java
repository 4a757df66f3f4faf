package obvatia.ws.taxhu.clientrestws;

import obvatia.ws.taxhu.types.BasicResponseType;

/**
 * Turns an answer of the Hungarian tax authority's online invoice API into the object the server works with.
 */
public abstract class BasicResponseAdapter<T extends BasicResponseType> {

    private T response;
    private Object request;

    protected BasicResponseAdapter(T response, Object request) {
        this.response = response;
        this.request = request;
    }

    public abstract <R> R convert() throws Exception;
}
