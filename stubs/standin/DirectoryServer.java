/*
 * Stand-in for the directory server that holds the LDAP users, roles and memberships: UnboundID's
 * in-memory directory on a loopback port, with the standard schema plus the attributes the code
 * reads and writes, a changelog (cn=changelog; a rename's new RDN and superior in its changes), the
 * containers the entity definitions name and the users and groups the jobs use. Settings: ldap.url
 * (its port is the listening port), ldap.bindDN, ldap.password; the same system properties the
 * server reads to reach it.
 */
package standin;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.schema.Schema;

public class DirectoryServer {

    public static final String BASE = "dc=corp,dc=example";
    public static final String DEFAULT_URL = "ldap://localhost:3060";
    public static final String DEFAULT_BIND_DN = "cn=orcladmin";
    public static final String DEFAULT_PASSWORD = "orcladmin1";

    /** The attributes and classes the code uses beyond the standard schema. */
    private static final String[] SCHEMA = {
        "dn: cn=schema",
        "objectClass: top",
        "objectClass: ldapSubentry",
        "objectClass: subschema",
        "cn: schema",
        "attributeTypes: ( 1.3.6.1.4.1.99999.1.1 NAME 'orclguid' EQUALITY caseIgnoreMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE )",
        "attributeTypes: ( 1.3.6.1.4.1.99999.1.2 NAME 'orclaccountenabled' EQUALITY caseIgnoreMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE )",
        "attributeTypes: ( 1.3.6.1.4.1.99999.1.3 NAME 'orclaccountlocked' EQUALITY caseIgnoreMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE )",
        "attributeTypes: ( 1.3.6.1.4.1.99999.1.4 NAME 'orclpwdchangerequired' EQUALITY caseIgnoreMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE )",
        "attributeTypes: ( 1.3.6.1.4.1.99999.1.5 NAME 'orclPwdExpirationDate' EQUALITY caseIgnoreMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 SINGLE-VALUE )",
        "attributeTypes: ( 1.3.6.1.4.1.99999.1.6 NAME 'orclpassword' SYNTAX 1.3.6.1.4.1.1466.115.121.1.40 )",
        "objectClasses: ( 1.3.6.1.4.1.99999.2.1 NAME 'orclUser' SUP top AUXILIARY MAY ( orclguid $ orclaccountenabled $ orclaccountlocked $ orclpwdchangerequired $ orclPwdExpirationDate $ orclpassword ) )",
        "objectClasses: ( 1.3.6.1.4.1.99999.2.2 NAME 'orclGroup' SUP top AUXILIARY MAY ( orclguid $ displayName ) )",
        // roles may be created before they have members, as in the directory stood in for
        "objectClasses: ( 2.5.6.17 NAME 'groupOfUniqueNames' SUP top STRUCTURAL MUST cn MAY ( uniqueMember $ businessCategory $ seeAlso $ owner $ ou $ o $ description ) )",
        "objectClasses: ( 1.3.6.1.4.1.99999.2.3 NAME 'container' SUP top STRUCTURAL MUST cn MAY description )",
    };

    /** The containers the entity definitions name, and the users and groups the jobs use. */
    private static final String[] ENTRIES = {
        "dn: " + BASE, "objectclass: top", "objectclass: domain", "dc: corp", "",
        "dn: cn=Users," + BASE, "objectclass: top", "objectclass: container", "cn: Users", "",
        "dn: cn=Groups," + BASE, "objectclass: top", "objectclass: container", "cn: Groups", "",
        "dn: cn=Reserve," + BASE, "objectclass: top", "objectclass: container", "cn: Reserve", "",
        "dn: cn=xelsysadm,cn=Users," + BASE, "objectclass: top", "objectclass: person", "objectclass: organizationalPerson",
        "objectclass: inetOrgPerson", "objectclass: orclUser", "cn: xelsysadm", "uid: xelsysadm", "sn: Administrator",
        "givenname: System", "orclaccountenabled: 1", "employeetype: Full-Time", "",
        "dn: cn=jdoe,cn=Users," + BASE, "objectclass: top", "objectclass: person", "objectclass: organizationalPerson",
        "objectclass: inetOrgPerson", "objectclass: orclUser", "cn: jdoe", "uid: jdoe", "sn: Doe", "givenname: John",
        "mail: jdoe@corp.example", "orclaccountenabled: 1", "employeetype: Full-Time",
        "manager: cn=xelsysadm,cn=Users," + BASE, "",
        "dn: cn=Administrators,cn=Groups," + BASE, "objectclass: top", "objectclass: groupOfUniqueNames",
        "objectclass: orclGroup", "cn: Administrators", "description: Administrators", "businesscategory: Operations",
        "uniquemember: cn=xelsysadm,cn=Users," + BASE, "",
        "dn: cn=Employees,cn=Groups," + BASE, "objectclass: top", "objectclass: groupOfUniqueNames",
        "objectclass: orclGroup", "cn: Employees", "description: All employees", "businesscategory: Staff",
        "uniquemember: cn=jdoe,cn=Users," + BASE, "uniquemember: cn=Administrators,cn=Groups," + BASE, "",
    };

    /** Starts the directory on loopback; port 0 takes a free port (see the returned server's listen port). */
    public static InMemoryDirectoryServer start(int port, String bindDN, String password) throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
        cfg.addAdditionalBindCredentials(bindDN, password);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        cfg.setMaxChangeLogEntries(100000);
        cfg.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry(SCHEMA))));
        cfg.addInMemoryOperationInterceptor(new GuidInterceptor());
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
        com.unboundid.ldif.LDIFReader reader = new com.unboundid.ldif.LDIFReader(
                new java.io.ByteArrayInputStream(String.join("\n", withGuids(ENTRIES)).getBytes("UTF-8")));
        for (Entry e = reader.readEntry(); e != null; e = reader.readEntry())
            server.add(e);
        server.startListening();
        return server;
    }

    /** Starts the directory with the settings ldap.url, ldap.bindDN and ldap.password. */
    public static InMemoryDirectoryServer start() throws Exception {
        int port = URI.create(System.getProperty("ldap.url", DEFAULT_URL)).getPort();
        return start(port, System.getProperty("ldap.bindDN", DEFAULT_BIND_DN), System.getProperty("ldap.password", DEFAULT_PASSWORD));
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0)
            System.setProperty("ldap.url", "ldap://localhost:" + args[0]);
        InMemoryDirectoryServer server = start();
        System.out.println("Directory " + BASE + " listening on ldap://localhost:" + server.getListenPort()
                + " (bind " + System.getProperty("ldap.bindDN", DEFAULT_BIND_DN) + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private static String[] withGuids(String[] lines) {
        String[] out = new String[lines.length];
        for (int i = 0; i < lines.length; i++)
            out[i] = lines[i].equals("objectclass: orclUser") || lines[i].equals("objectclass: orclGroup")
                    ? lines[i] + "\norclguid: " + newGuid() : lines[i];
        return out;
    }

    static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** The attributes of a rename's changelog entry that the directory stood in for writes into its changes. */
    private static final List<String> RENAME = Arrays.asList("newRDN", "deleteOldRDN", "newSuperior");

    /**
     * Gives each new user or group entry its own orclguid, as the directory does, and writes a
     * rename's new RDN and superior into its changelog entry's changes, where the directory keeps them.
     */
    private static class GuidInterceptor extends InMemoryOperationInterceptor {
        @Override
        public void processSearchRequest(InMemoryInterceptedSearchRequest request) {
            if (asksChanges(request.getRequest().getAttributeList())) {
                SearchRequest copy = request.getRequest().duplicate();
                List<String> attrs = new ArrayList<String>(copy.getAttributeList());
                attrs.addAll(RENAME);
                copy.setAttributes(attrs);
                request.setRequest(copy);
            }
        }

        @Override
        public void processSearchEntry(InMemoryInterceptedSearchEntry result) {
            Entry entry = result.getSearchEntry().duplicate();
            if (!asksChanges(result.getRequest().getAttributeList()) || !entry.hasAttribute("newRDN"))
                return;
            StringBuilder changes = new StringBuilder();
            for (String attr : RENAME)
                if (entry.hasAttribute(attr))
                    changes.append(attr.toLowerCase()).append(": ").append(entry.getAttributeValue(attr)).append('\n');
            for (String attr : RENAME)
                entry.removeAttribute(attr);
            entry.setAttribute("changes", changes.toString());
            result.setSearchEntry(entry);
        }

        private static boolean asksChanges(List<String> attrs) {
            return attrs.stream().anyMatch("changes"::equalsIgnoreCase);
        }

        @Override
        public void processAddRequest(InMemoryInterceptedAddRequest request) {
            com.unboundid.ldap.sdk.ReadOnlyAddRequest add = request.getRequest();
            Entry entry = add.toEntry();
            if ((entry.hasObjectClass("orclUser") || entry.hasObjectClass("orclGroup")) && !entry.hasAttribute("orclguid")) {
                AddRequest copy = add.duplicate();
                copy.addAttribute("orclguid", newGuid());
                request.setRequest(copy);
            }
        }
    }
}
