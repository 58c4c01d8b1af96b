package com.briteren.curatoshare.login;

import java.time.Duration;

import host.Device;

/** Plays a user's steps as the start command does ("tap X", "type id text", "back"), a second apart. */
public class User {
    public static void play(Device device, String... steps) throws Exception {
        for (String step : steps) {
            device.pause(Duration.ofSeconds(1));
            String target = step.substring(step.indexOf(' ') + 1);
            if (step.equals("back")) {
                device.back();
            } else if (step.startsWith("tap ")) {
                device.tap(target);
            } else {
                device.type(target.substring(0, target.indexOf(' ')), target.substring(target.indexOf(' ') + 1));
            }
        }
    }
}
