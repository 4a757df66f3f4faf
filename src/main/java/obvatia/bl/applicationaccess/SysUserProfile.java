/*
 * A system user profile that carries only its id.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject {

    public SysUserProfile(long id) {
        super(id);
    }
}
