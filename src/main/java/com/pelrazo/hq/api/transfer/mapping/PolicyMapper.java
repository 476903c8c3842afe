/*
 * Translates management policies between the server model and the API model: a policy with its
 * assigned groups, configuration and metric instructions, and, in reverse, configuration values
 * and metric instructions back into server objects. Configuration is handled by type index (0
 * product, 1 measurement, 2 control). It is flattened into one name-value map on the way out and
 * split back by type on the way in, using the option names in each type's schemas. Secrets leave
 * as a placeholder and, when the placeholder comes back, take the stored value. Metric intervals
 * are minutes in the API and milliseconds on the server.
 */
package com.pelrazo.hq.api.transfer.mapping;

import com.pelrazo.hq.api.model.DynamicGroupBase;
import com.pelrazo.hq.api.model.DynamicGroupList;
import com.pelrazo.hq.api.model.MetricInstructionList;
import com.pelrazo.hq.api.model.Policy;
import com.pelrazo.hq.api.model.PolicyBase;
import com.pelrazo.hq.api.model.PolicyConfiguration;
import com.pelrazo.hq.api.model.PolicyMetricInstruction;
import com.pelrazo.hq.api.services.PolicyService;
import com.pelrazo.hq.management.server.session.PolicyDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.ValidationException;
import org.hyperic.hq.bizapp.shared.AllConfigResponses;
import org.hyperic.hq.management.shared.ManagementPolicy;
import org.hyperic.hq.management.shared.MeasurementInstruction;
import org.hyperic.hq.management.shared.PolicyMember;
import org.hyperic.hq.measurement.TemplateNotFoundException;
import org.hyperic.hq.measurement.server.session.MeasurementTemplate;
import org.hyperic.hq.measurement.shared.TemplateManager;
import org.hyperic.util.config.ConfigOption;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PolicyMapper {

	@Autowired
	private PolicyDAO policyDAO;

	@Autowired
	private TemplateManager templateManager;

	private final Log log = LogFactory.getLog(PolicyMapper.class);

	/**
	 * Identity, modified date, resource type and assigned groups are always set;
	 * policyResponseStructure decides whether configuration and metric instructions are added too.
	 * The resource type is the prototype of the policy's resource.
	 */
	public Policy map(ManagementPolicy managementPolicy, AllConfigResponses allConfigResponses,
			PolicyService.PolicyDetailsType[] policyResponseStructure) {

		if (managementPolicy == null) {
			throw new IllegalArgumentException(
					"resourcePolicy cannot be null");
		}

		Policy result = new Policy();

		result.setId(managementPolicy.getId());
		result.setName(managementPolicy.getName());
		result.setDescription(managementPolicy.getDescription());
		result.setModifiedDate(managementPolicy.getModifiedDate());

		result.setResourceTypeId(managementPolicy.getResource().getPrototype()
				.getId());
		result.setResourceTypeName(managementPolicy.getResource()
				.getPrototype().getName());

		result.setAssignedGroups(getAssignedGroups(managementPolicy));

		// A null allConfigResponses yields a configuration whose value map is null.
		if (PolicyService.PolicyDetailsType.shouldAddConfiguration(policyResponseStructure)) {
			PolicyConfiguration policyConfiguration = toPolicyConfiguration(allConfigResponses);
			result.setConfiguration(policyConfiguration);
		}
		if (PolicyService.PolicyDetailsType.shouldAddMetrics(policyResponseStructure)) {
			Collection<MeasurementInstruction> measurementInstructions = managementPolicy
					.getMeasurementInstructionBag();
			List<PolicyMetricInstruction> metricInstructions = toMetricInstructions(measurementInstructions);
			MetricInstructionList metricInstructionList = new MetricInstructionList();
			metricInstructionList.setModelObjects(metricInstructions);
			result.setMetricInstructionList(metricInstructionList);
		}

		return result;
	}

	/**
	 * Reads the policy's member records through the DAO and keeps only each group's id and name,
	 * in the DAO's order.
	 */
	private DynamicGroupList getAssignedGroups(
			ManagementPolicy managementPolicy) {

		List<PolicyMember> memberRefs = policyDAO
				.getGroupsByPolicy(managementPolicy);

		DynamicGroupList assignedGroups = new DynamicGroupList(
				memberRefs.size());

		for (PolicyMember member : memberRefs) {
			DynamicGroupBase dynamicGroupMember = DynamicGroupMapper
					.mapBasic(member.getResourceGroup());
			assignedGroups.addModelObject(dynamicGroupMember);
		}

		return assignedGroups;
	}

	/**
	 * Produce a detached policy configuration from the measurement, product
	 * and control configurations of the given config responses.
	 */
	public PolicyConfiguration toPolicyConfiguration(
			AllConfigResponses configResponses) {
		// Start with the measurement configuration (index 1)
		Map<String, String> configurationValues = addConfigurationValues(
				configResponses, 1, null);
		// Product configuration (index 0)
		configurationValues = addConfigurationValues(
				configResponses, 0, configurationValues);
		// Control configuration (index 2)
		configurationValues = addConfigurationValues(
				configResponses, 2, configurationValues);
		// Because the merge order is 1, 0, 2, a key present in several types takes the control
		// value over product over measurement; the map is null when no type is configured.
		PolicyConfiguration policyConfiguration = new PolicyConfiguration();
		policyConfiguration.setConfigurationValues(configurationValues);
		return policyConfiguration;
	} // toPolicyConfiguration.

	/**
	 * Merges one config type into the running map and returns it. Nothing is added when the
	 * responses are null, the type is not flagged for configuration, or it has no config or
	 * values. A null running map becomes a new HashMap copy; a non-null one is changed in place
	 * and returned.
	 */
	public Map<String, String> addConfigurationValues(
			AllConfigResponses configResponses, int configTypeIndex,
			Map<String, String> configurationValues) {

		ConfigResponse config;
		Map<String, String> fromConfigValues;
		if (null != configResponses
				&& configResponses.getShouldConfig(configTypeIndex)
				&& null != (config = configResponses.getConfig(configTypeIndex))
				&& null != (fromConfigValues = config.getConfig())) {
			for (Map.Entry<String, String> kv : fromConfigValues.entrySet()) {
				// Secret option names get the placeholder in the entries of the map getConfig
				// returned, before copying or merging, so no secret value reaches the result.
				if (ConfigSchema.isSecret(kv.getKey())) {
					kv.setValue("#CONCEALED_SECRET_VALUE#");
				} // if - secret
			} // for - entries
			if (null == configurationValues) { // First config. Add a copy of it.
				configurationValues = new HashMap<String, String>(
						fromConfigValues);
			} else { // Values of this configuration override earlier ones.
				configurationValues.putAll(fromConfigValues);
			}
		}
		return configurationValues;
	} // addConfigurationValues.

	/**
	 * Convert a Map<String, String> name-values based in a detached policy
	 * configuration to the hqu AllConfigResponses instance.
	 */
	public AllConfigResponses toAllConfigResponses(
			PolicyConfiguration configuration,
			Map<String, ConfigSchema> measurementConfigSchemas,
			Map<String, ConfigSchema> productConfigSchemas,
			Map<String, ConfigSchema> controlConfigSchemas,
			AllConfigResponses currentOptions) {

		// Always a fresh instance; with no values it comes back with no configs set.
		AllConfigResponses allConfigResponses = new AllConfigResponses();
		if (null == configuration
				|| configuration.getConfigurationValues() == null
				|| configuration.getConfigurationValues().isEmpty()) {
			return allConfigResponses; // Nothing to convert.
		}
		Map<String, String> mapProps = configuration.getConfigurationValues();
		// Create a map for config options to the corresponding configuration
		// type: measurement (aka monitor), product (aka cpropos), or control
		Map<String, Integer> configOptionToConfigTypeMap = new HashMap<String, Integer>(
				3 * mapProps.size());
		// An option name found in several schemas keeps the type put last, so control beats
		// product beats measurement, the same precedence used when flattening.
		initConfigOptionToConfigTypeMap(measurementConfigSchemas,
				configOptionToConfigTypeMap, 1);
		initConfigOptionToConfigTypeMap(productConfigSchemas,
				configOptionToConfigTypeMap, 0);
		initConfigOptionToConfigTypeMap(controlConfigSchemas,
				configOptionToConfigTypeMap, 2);
		// Fill the configuration responses of each type.
		fillConfigResponse(mapProps, configOptionToConfigTypeMap, 1,
				allConfigResponses, currentOptions);
		fillConfigResponse(mapProps, configOptionToConfigTypeMap, 0,
				allConfigResponses, currentOptions);
		fillConfigResponse(mapProps, configOptionToConfigTypeMap, 2,
				allConfigResponses, currentOptions);

		return allConfigResponses;
	} // toAllConfigResponses.

	/**
	 * Records the type index for every option of every schema in the map; a null schema map adds
	 * nothing.
	 */
	private void initConfigOptionToConfigTypeMap(
			Map<String, ConfigSchema> configSchemas,
			Map<String, Integer> configOptionToConfigTypeMap, Integer configTypeIndex) {
		if (null != configSchemas) {
			for (Map.Entry<String, ConfigSchema> platformConfigSchema : configSchemas
					.entrySet()) {
				for (ConfigOption configOption : platformConfigSchema
						.getValue().getOptions()) {
					configOptionToConfigTypeMap.put(configOption.getName(),
							configTypeIndex);
				} // for - options.
			} // for - schemas.
		} // if - not empty
	} // initConfigOptionToConfigTypeMap.

	/**
	 * Builds one type's response from the flattened values and collects names found in no schema.
	 * Each pass sets a ConfigResponse for its type, empty if nothing matched, but raises the
	 * should-config flag only when a value was kept. Example: values {a=1, b=} with a in the
	 * product schema give type 0 a flagged response {a=1}, and b is skipped as unset.
	 */
	private List<String> fillConfigResponse(
			Map<String, String> configValues,
			Map<String, Integer> configOptionToConfigTypeMap,
			Integer configTypeIndex, AllConfigResponses allConfigResponses,
			AllConfigResponses currentOptions) {
		List<String> unrecognizedOptions = new ArrayList<String>();
		Map<String, String> configurationOptions = new HashMap<String, String>(
				configValues.size());
		ConfigResponse currentConfig = null;
		// currentConfig is assigned only when currentOptions is non-null, and hasPreviousConfig is
		// true only if a stored config of this type exists, which guards the lookup below.
		boolean hasPreviousConfig = null != currentOptions
				&& (null != (currentConfig = currentOptions
						.getConfig(configTypeIndex)));
		// Fill up the configuration response with values from the given Map
		// comprising only of options belonging to 'configTypeIndex' type, scan
		// detached policy configurationValues and populate entries.
		for (Map.Entry<String, String> configurationValue : configValues
				.entrySet()) {
			String optionValue;
			// Null or empty values count as unset and are neither kept nor reported.
			if (null == (optionValue = configurationValue.getValue())
					|| optionValue.isEmpty()) {
				continue; // Unset.
			}
			String optionName = configurationValue.getKey();
			// Names in no schema are collected; names belonging to another type are skipped in
			// this pass.
			if (!configOptionToConfigTypeMap.containsKey(optionName)) {
				unrecognizedOptions.add(optionName);
			} else if (configOptionToConfigTypeMap.get(optionName).equals(
					configTypeIndex)) { // Scanned option of expected type.
				// Without a stored config of this type, the placeholder itself is kept as the
				// value.
				if (hasPreviousConfig && ConfigSchema.isSecret(optionName)
						&& "#CONCEALED_SECRET_VALUE#".equals(optionValue)) {
					// User didn't newly set the secret value, reuse the
					// existing value to be committed later
					optionValue = currentConfig.getValue(optionName);
				}

				configurationOptions.put(optionName, optionValue);
				allConfigResponses.setShouldConfig(configTypeIndex, true);
			}
		}
		allConfigResponses.setConfig(configTypeIndex, new ConfigResponse(
				configurationOptions));
		return unrecognizedOptions;
	} // fillConfigResponse.

	/**
	 * Light form with id, name and the prototype name of the policy's resource; null is rejected.
	 */
	public PolicyBase mapBasic(ManagementPolicy managementPolicy) {
		if (managementPolicy == null) {
			throw new IllegalArgumentException("managementPolicy cannot be null");
		}

		PolicyBase result = new PolicyBase();

		result.setId(managementPolicy.getId());
		result.setName(managementPolicy.getName());
		result.setResourceTypeName(managementPolicy.getResource()
				.getPrototype().getName());

		return result;
	}

	/**
	 * Resolves each template id through the template manager. An empty instruction id leaves the
	 * server id unset; a missing template id raises ValidationException, an unknown one
	 * TemplateNotFoundException, and a non-numeric id fails in parseInt. The first failure aborts
	 * the whole list.
	 */
	public Collection<MeasurementInstruction> toMeasurementInstructions(
			List<PolicyMetricInstruction> metricInstructions)
			throws TemplateNotFoundException, ValidationException {
		if (null == metricInstructions || metricInstructions.isEmpty()) {
			// Collections.emptyList is immutable, so callers must not add to this result.
			return Collections.emptyList();
		}
		List<MeasurementInstruction> measurementInstructions = new ArrayList<MeasurementInstruction>(
				metricInstructions.size());
		for (PolicyMetricInstruction metricInstruction : metricInstructions) {
			MeasurementInstruction ms = new MeasurementInstruction();
			String metricInstructionId = metricInstruction.getId();
			if (StringUtils.isNotEmpty(metricInstructionId)) {
				ms.setId(Integer.parseInt(metricInstruction.getId()));
			}
			if (StringUtils.isNotEmpty(metricInstruction.getTemplateId())) {
				int templateId = Integer.parseInt(metricInstruction
						.getTemplateId());
				MeasurementTemplate measurementTemplate = templateManager
						.getTemplate(templateId);
				ms.setMeasurementTemplate(measurementTemplate);
				if (null == measurementTemplate) {
					String errorMessage = "Measurement instruction with id "
							+ metricInstructionId
							+ " couldn't be mapped - Measurement template with id "
							+ templateId + " couldn't be found";
					log.error(errorMessage);
					throw new TemplateNotFoundException(
							errorMessage);
				}
			} else {
				String errorMessage = "Measurement instruction with id "
						+ metricInstructionId
						+ " couldn't be mapped - missing template id";
				log.error(errorMessage);
				throw new ValidationException(errorMessage);
			}
			ms.setDefaultOn(metricInstruction.isEnabled());
			// Minutes to milliseconds in long arithmetic, e.g. 5 becomes 300000.
			ms.setInterval(metricInstruction.getInterval() * 60000L);
			measurementInstructions.add(ms);
		} // for - metric instructions
		return measurementInstructions;
	} // toMeasurementInstructions.

	/**
	 * Every instruction must carry an id and a template with a category, since each is
	 * dereferenced directly.
	 */
	private List<PolicyMetricInstruction> toMetricInstructions(
			Collection<MeasurementInstruction> measurementInstructions) {
		if (null == measurementInstructions || measurementInstructions.isEmpty()) {
			return Collections.emptyList();
		}
		List<PolicyMetricInstruction> metricInstructions = new ArrayList<PolicyMetricInstruction>(
				measurementInstructions.size());
		for (MeasurementInstruction measurementInstruction : measurementInstructions) {
			PolicyMetricInstruction metricInstruction = new PolicyMetricInstruction();
			metricInstruction.setId(measurementInstruction.getId()
					.toString());
			metricInstruction.setEnabled(measurementInstruction.isDefaultOn());
			// Integer division truncates: 90000 ms gives 1 minute, and anything under a minute
			// gives 0.
			metricInstruction.setInterval(measurementInstruction.getInterval()
					/ 60000L);
			MeasurementTemplate measurementTemplate = measurementInstruction
					.getMeasurementTemplate();
			metricInstruction.setTemplateId(measurementTemplate.getId()
					.toString());
			metricInstruction.setName(measurementTemplate.getName());
			metricInstruction.setCategory(measurementTemplate.getCategory()
					.getName());
			metricInstructions.add(metricInstruction);
		} // for - metric instructions
		return metricInstructions;
	} // toMetricInstructions.

}
