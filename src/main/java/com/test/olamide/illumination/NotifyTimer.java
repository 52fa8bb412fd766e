/*
 * Backendless server-side timer that runs daily from the start time in its annotation under the
 * name notify; each run publishes one fixed message as a push notification to every registered
 * device type.
 */
package com.test.olamide.illumination;

import com.backendless.Backendless;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.PushBroadcastMask;
import com.backendless.messaging.PushPolicyEnum;
import com.backendless.servercode.annotation.BackendlessTimer;
import com.backendless.servercode.extension.TimerExtender;

@BackendlessTimer( "{'startDate':1466974020000," +
        "'frequency':{'schedule':'daily','repeat':{'every':1}}," +
        "'timername':'notify'}" )
public class NotifyTimer extends TimerExtender {

    private final static String appname = "Illumination";
    private final static String message = "illuminate your day with the word of God";

    @Override
    public void execute( String appVersionId ) throws Exception{
        DeliveryOptions deliveryOptions = new DeliveryOptions();
        // ONLY sends the message as a push notification alone, and the ALL broadcast mask below
        // targets every device platform.
        deliveryOptions.setPushPolicy( PushPolicyEnum.ONLY );
        deliveryOptions.setPushBroadcast( PushBroadcastMask.ALL ); // PUSH to all

        // send push notification message
        Backendless.Messaging.publish( message , null , deliveryOptions );
    }
}
