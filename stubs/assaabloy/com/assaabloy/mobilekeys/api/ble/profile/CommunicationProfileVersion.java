// Stand-in for the unavailable vendor API (not served by any registry); only the members this project calls.
package com.assaabloy.mobilekeys.api.ble.profile;

public enum CommunicationProfileVersion { V0, V1, V1NA }
