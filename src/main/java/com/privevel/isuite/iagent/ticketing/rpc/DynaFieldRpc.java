/*
 * Serves dynamic field definitions and combo-box values by delegating each call to a new
 * DynaFieldBO. Where a field names a listener class, that class is loaded by name through
 * reflection and asked to compute the field's value. The value comes either from a lookup string
 * or from call details converted from a Flex ObjectProxy. Most read methods log a
 * TicketingException and rethrow it unchanged.
 */
package com.privevel.isuite.iagent.ticketing.rpc;

import com.privevel.iagent.common.pojo.AbstractCallDetails;
import com.privevel.iagent.gui.general.exception.CallDetailsExpection;
import com.privevel.iagent.gui.general.handler.CallDetailsHandler;
import com.privevel.isuite.iagent.ticketing.bo.updated.DynaFieldBO;
import com.privevel.isuite.iagent.ticketing.bo.updated.TicketingException;
import com.privevel.isuite.iagent.ticketing.entity.DynaComboBoxValue;
import com.privevel.isuite.iagent.ticketing.entity.DynaField;
import com.privevel.isuite.iagent.ticketing.event.DynamicFieldDependencyValueListener;
import com.privevel.isuite.iagent.ticketing.event.DynamicFieldValueListener;

import flex.messaging.io.ObjectProxy;

import java.util.List;

import org.apache.log4j.Logger;

public class DynaFieldRpc {
	private static final Logger logger = Logger.getLogger(DynaFieldRpc.class);

	public List<DynaField> getDynaFields(int siteId) throws TicketingException {
		try {
			return new DynaFieldBO().getAllDynaFields(siteId);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
	}

	/**
	 * Loads the field's dependency class, creates an instance and returns its value for the
	 * lookup. Every failure is logged, wrapped in a TicketingException and logged again by the
	 * outer catch. This includes a class that does not implement
	 * DynamicFieldDependencyValueListener, which asSubclass rejects with a ClassCastException.
	 */
	public Object getDynaFieldsDependentValues(DynaField field, String lookup)
	throws TicketingException {
try {
try {
	// forName with initialize false defers static initialization until newInstance. The class must
	// be visible to this class's loader and must have an accessible no-argument constructor.
	DynamicFieldDependencyValueListener dfvl = Class
	.forName(field.getDependencyImplClass(), false, DynaFieldRpc.class.getClassLoader())
	.asSubclass(DynamicFieldDependencyValueListener.class).newInstance();
	return dfvl.getValue(field, lookup);
} catch (InstantiationException e) {
	logger.error(e);
	throw new TicketingException(e);
} catch (IllegalAccessException e) {
	logger.error(e);
	throw new TicketingException(e);
} catch (ClassNotFoundException e) {
	logger.error(e);
	throw new TicketingException(e);
} catch (Exception e) {
	logger.error(e);
	throw new TicketingException(e);
}
} catch (TicketingException te) {
	logger.error(te);
	throw te;
}

}

	public List<DynaField> getDynaFieldsByCallDetails(int siteId,
			ObjectProxy object) throws TicketingException {
		try {
			AbstractCallDetails callDetails = new CallDetailsHandler()
					.convertFlexObjectToCallDetails(object);
			List<DynaField> fields = new DynaFieldBO()
					.getAllDynaFields(siteId);
			// With no call details, the fields are returned without running any listener.
			if (callDetails == null) {
				return fields;
			}
			for (DynaField field : fields) {
				// Fields whose implementation class is null or blank keep the value loaded from
				// DynaFieldBO.
				if (null == field.getImplClass()
						|| "".equals(field.getImplClass().trim())) {
					continue;
				}
				// A failure for one field is only logged. The loop goes on, and that field keeps
				// its loaded value.
				try {
					DynamicFieldValueListener dfvl = Class
							.forName(field.getImplClass(), false, DynaFieldRpc.class.getClassLoader())
							.asSubclass(DynamicFieldValueListener.class).newInstance();
					field.setValue(dfvl.getValue(field.getFieldId(), callDetails));
				} catch (InstantiationException e) {
					logger.error(e);
				} catch (IllegalAccessException e) {
					logger.error(e);
				} catch (ClassNotFoundException e) {
					logger.error(e);
				} catch (Exception e) {
					logger.error(e);
				}
			}
			return  fields;
		} catch (TicketingException e) {
			logger.error(e);
			throw  e;
		} catch (CallDetailsExpection e) {
			logger.error(e);
			// Only the message of the call-details exception is carried into the
			// TicketingException, not the exception itself.
			throw new TicketingException(e.getMessage());
		}

	}

	public List<DynaField> getDynaFieldsByType(int siteId, String fieldType)
			throws TicketingException {
		try {
			return new DynaFieldBO().getAllDynaFieldsCombobox(siteId,
					fieldType);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
	}

	public void deleteDynaFields(DynaField dynaField) throws TicketingException {
		new DynaFieldBO().deleteDynaFields(dynaField);
	}

	public void saveDynaFields(DynaField dynaField, String userName)
			throws TicketingException {
		// An id of 0 is replaced with null before the field goes to DynaFieldBO.saveUpdate.
		// saveDynaComboValues does the same for value ids.
		if (dynaField.getFieldId() == 0) {
			dynaField.setFieldId(null);
		}
		new DynaFieldBO().saveUpdate(dynaField, userName);
	}

	public void saveDynaComboValues(DynaComboBoxValue dynaCombo)
			throws TicketingException {
		logger.debug("dynaComboValues=====" + dynaCombo);
		if (dynaCombo.getValueId() == 0) {
			dynaCombo.setValueId(null);
		}
		new DynaFieldBO().saveUpdate(dynaCombo);
	}

	public List<DynaComboBoxValue> getDynaComboValues(int fieldId)
			throws TicketingException {
		try {
			return new DynaFieldBO().getDynaComboValues(fieldId);
		} catch (TicketingException te) {
			logger.error(te);
			throw te;
		}
	}

	public void deleteComboBoxValue(DynaComboBoxValue value) throws TicketingException{
		new DynaFieldBO().deleteComboBoxValue(value);
	}
	
	public DynaField getDynaField(int fieldId) throws TicketingException{
		try{
		return new DynaFieldBO().getDynaField(fieldId);
		}catch(TicketingException te){		
			logger.error(te);
			throw te;
		}
		
	}
	public List<DynaField> getAllDynaFieldsWithSameDependency(int dependency) throws TicketingException{
		try{
		return new DynaFieldBO().getAllDynaFieldsWithSameDependency(dependency);
		}catch(TicketingException te){		
			logger.error(te);
			throw te;
		}
	}

}
