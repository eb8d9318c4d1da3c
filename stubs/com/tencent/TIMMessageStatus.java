// Stand-in for the old Tencent IM SDK API (package com.tencent): a message's state, the same names as
// the new API's. The app stores their ordinals in its local tables.
package com.tencent;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    HasRevoked
}
