/*
 * Stateless helper serving four interfaces through two shared instances: a looks up a
 * java.security.Signature by algorithm, from the given provider or from any installed one when it
 * is null; b returns a new empty ArrayDeque; d calls a() on its argument cast to xr0.
 */
package app.colorpicker;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayDeque;

import v5.j_2;
import z3.gc2;
import z3.jo2;
import z3.jr0;
import z3.xr0;

public class SignatureFactory implements gc2, j_2, jr0, jo2 {

    public static final SignatureFactory instance = new SignatureFactory();
    public static final SignatureFactory queueFactory = new SignatureFactory();

    @Override
    public Object a(String str, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return Signature.getInstance(str);
        }
        return Signature.getInstance(str, provider);
    }

    @Override
    public Object b() {
        return new ArrayDeque();
    }

    @Override
    public void d(Object obj) {
        ((xr0) obj).a();
    }
}
