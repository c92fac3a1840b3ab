/*
 * Declares an interface whose method takes a nested chain object and returns a Response.
 */
package okhttp3;

import java.io.IOException;

public interface a0_2 
{
    Response a(a_2 chain) throws IOException;

    interface a_2 
    {
        int a();

        int b();

        Response c(Request request) throws IOException;

        Request d();

        int e();
    }
}
