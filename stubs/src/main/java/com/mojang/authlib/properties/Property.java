// Stand-in for authlib's profile property (name, value, optional signature).
package com.mojang.authlib.properties;

public class Property {
    private final String name, value, signature;

    public Property(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    public String getSignature() { return signature; }
    /**
     * authlib also offers isSignatureValid; this stub has no verification.
     */
    public boolean hasSignature() { return signature != null; }

    @Override
    public String toString() { return name; }
}
