/*
 * Stand-in for the SOAP service containers the broker's clients call (an Axis servlet container
 * on port 8180, the broker's WSRF container on port 8080): a JDK HTTP server on this machine that
 * hands each request to Axis's own server engine, with the services of server-config.wsdd. The
 * target service is the last segment of the request's path.
 */
package org.garritra.broker.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.apache.log4j.PropertyConfigurator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServiceContainer implements HttpHandler {

    private AxisServer engine = new AxisServer(
        new FileProvider(ServiceContainer.class.getResourceAsStream("/server-config.wsdd")));

    /**
     * Serves on localhost at the port, until the process ends.
     *
     * @return the started server
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new ServiceContainer());
        server.start();
        return server;
    }

    /**
     * @param args the port: 8180 for the echo service, 8080 for the broker's service
     */
    public static void main(String[] args) throws IOException {
        PropertyConfigurator.configure(ServiceContainer.class.getResource("/Broker.log4j.properties"));
        start(Integer.parseInt(args[0]));
        System.out.println("Serving SOAP on http://localhost:" + args[0] + "/");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        MessageContext context = new MessageContext(engine);
        context.setTargetService(path.substring(path.lastIndexOf('/') + 1));
        context.setRequestMessage(new Message(exchange.getRequestBody(), false,
            exchange.getRequestHeaders().getFirst("Content-Type"), null));
        int status = 200;
        try {
            engine.invoke(context);
        } catch (AxisFault fault) {
            context.setResponseMessage(new Message(fault));
            status = 500;
        }
        Message response = context.getResponseMessage();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            response.writeTo(body);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type",
            response.getContentType(context.getSOAPConstants()));
        exchange.sendResponseHeaders(status, body.size());
        OutputStream out = exchange.getResponseBody();
        body.writeTo(out);
        out.close();
    }
}
