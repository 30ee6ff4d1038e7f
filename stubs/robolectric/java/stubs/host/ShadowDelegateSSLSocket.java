package stubs.host;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in (Robolectric shadow) for the Android platform socket's hidden setHostname, which
 * NetCipher calls by reflection and a JVM SSLSocket lacks. It sets SNI through SSLParameters, so
 * NetCipher's own code runs on the JVM.
 */
@Implements(TlsOnlySocketFactory.DelegateSSLSocket.class)
public class ShadowDelegateSSLSocket {

    @RealObject
    private TlsOnlySocketFactory.DelegateSSLSocket realSocket;

    @Implementation
    public TlsOnlySocketFactory.DelegateSSLSocket setHostname(String host) {
        SSLSocket delegate = ReflectionHelpers.getField(realSocket, "delegate");
        SSLParameters parameters = delegate.getSSLParameters();
        parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
        delegate.setSSLParameters(parameters);
        return realSocket;
    }
}
