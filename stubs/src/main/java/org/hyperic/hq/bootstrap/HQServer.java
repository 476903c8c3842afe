// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.bootstrap;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the HQ server stand-in with the UI REST API web application, as HQ loads it, and serves until stopped.
 * The port is the system property "port" (default 8080), on localhost.
 */
public final class HQServer {

    private HQServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                "hq-server-context.xml", "META-INF/hq-ui-rest-api-context.xml");
        context.registerShutdownHook();
        Thread.currentThread().join();
    }
}
