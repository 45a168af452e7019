/*
 * Mutable name and value pair that Soap adds as one property of the outgoing request.
 */
package weltafen.atal.data;

public class SoapArgument {
    public SoapArgument() {
    }

    public SoapArgument(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public Object value;
}
