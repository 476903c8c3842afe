// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceType;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.measurement.server.session.Category;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;

/**
 * What the HQ server holds: read once from the inventory file (the system property hq.inventory names it;
 * by default hq-inventory.txt on the class path); all changes after that live in memory.
 */
public final class Inventory {

    private static Inventory instance;

    public final Map<String, AuthzSubject> subjects = new LinkedHashMap<String, AuthzSubject>();
    public final Map<String, String> passwords = new HashMap<String, String>();
    public final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
    public final Map<Integer, ResourceType> types = new HashMap<Integer, ResourceType>();
    /** Every resource by id: prototypes, monitored resources, and the resources of groups and policies. */
    public final Map<Integer, Resource> resources = new ConcurrentHashMap<Integer, Resource>();
    public final Map<String, Resource> prototypes = new LinkedHashMap<String, Resource>();
    /** The monitored resources: platforms, servers and services. */
    public final List<Resource> appdefResources = new ArrayList<Resource>();
    public final Map<Integer, MeasurementTemplate> templates = new HashMap<Integer, MeasurementTemplate>();
    /** Config option names by prototype name and config type (product, measurement, control). */
    public final Map<String, List<String>> configOptions = new HashMap<String, List<String>>();
    public final Properties config = new Properties();
    public final Map<Integer, ResourceGroup> groups = new ConcurrentHashMap<Integer, ResourceGroup>();
    private final AtomicInteger lastId = new AtomicInteger();

    public static synchronized Inventory get() {
        if (instance == null) {
            instance = new Inventory();
            instance.load();
        }
        return instance;
    }

    public int nextId() {
        return lastId.incrementAndGet();
    }

    public ResourceType type(int id) {
        return types.computeIfAbsent(id, ResourceType::new);
    }

    private void load() {
        type(AuthzConstants.authzGroup);
        type(AuthzConstants.authzPolicy);
        String path = System.getProperty("hq.inventory");
        try (InputStream in = path == null ? Inventory.class.getResourceAsStream("/hq-inventory.txt")
                : new FileInputStream(path)) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    add(line.trim().split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the inventory " + path, e);
        }
    }

    private void add(String[] f) {
        if (!"property".equals(f[0]) && !"config".equals(f[0])) {
            lastId.accumulateAndGet(Integer.parseInt(f[1]), Math::max);
        }
        switch (f[0]) {
        case "subject":
            subjects.put(f[2], new AuthzSubject(Integer.valueOf(f[1]), f[2]));
            passwords.put(f[2], f[3]);
            break;
        case "role":
            Role role = new Role();
            role.setId(Integer.valueOf(f[1]));
            role.setName(f[2]);
            role.setSystem("system".equals(f[3]));
            for (String member : f[4].split(",")) {
                role.getSubjects().add(subjects.get(member));
            }
            roles.put(role.getId(), role);
            break;
        case "prototype":
            Resource prototype = new Resource(Integer.valueOf(f[1]), f[2], type(Integer.parseInt(f[3])), null, null);
            prototypes.put(f[2], prototype);
            resources.put(prototype.getId(), prototype);
            break;
        case "resource":
            // Monitored resources are not typed here: nothing asks for their type.
            Resource resource = new Resource(Integer.valueOf(f[1]), f[2], null, prototypes.get(f[3]),
                    subjects.get(f[4]));
            appdefResources.add(resource);
            resources.put(resource.getId(), resource);
            break;
        case "template":
            templates.put(Integer.valueOf(f[1]),
                    new MeasurementTemplate(Integer.valueOf(f[1]), f[2], new Category(f[3]), prototypes.get(f[4])));
            break;
        case "config":
            configOptions.put(f[1] + "/" + f[2], f[3].isEmpty() ? new ArrayList<String>() : Arrays.asList(f[3].split(",")));
            break;
        case "property":
            config.setProperty(f[1], f[2]);
            break;
        default:
            throw new IllegalStateException("Unknown inventory line: " + String.join("|", f));
        }
    }
}
