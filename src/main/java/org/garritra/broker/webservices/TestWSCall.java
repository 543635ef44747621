/*
 * Sends one SOAP RPC call through Apache Axis to a fixed endpoint, invoking "echo" with a single
 * string argument and printing the result to standard error. Any failure is printed rather than
 * rethrown.
 */
package org.garritra.broker.webservices;

import java.net.URL;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class TestWSCall
{
   private static final String NS = "http://localhost:8180/axis/EchoHeaders.jws";

   public static void main(String[] args)
   {
      try {
	   
	   Service service = new Service();
	   Call call = (Call)service.createCall();
	   call.setTargetEndpointAddress(new URL(NS));
	   call.setOperationName("echo");
	   // The one declared xsd:string input matches the one-element array passed to invoke.
	   call.addParameter("op1",XMLType.XSD_STRING, ParameterMode.IN);
	   call.setReturnType(XMLType.XSD_STRING);
	   
	   System.err.println("Call result is "+call.invoke(new String[]{"test"}));
	   
   } catch (Exception e)
   {
	   e.printStackTrace();
   }

   }
}
