/*
 * Keeps the dynamic fields of a site and the combobox values that belong to them. Saving one field
 * or a list of fields also stamps the owning site's modification time and modifier, and both
 * writes commit together. Deleting a field first removes its stored values and its combobox
 * values, then the field, all in one transaction. Reads find fields by site, by site and field
 * type, by dependency, or by id, and find combobox values by field id. Failures reach callers as
 * TicketingException wrapping the HibernateException.
 */
package com.privevel.isuite.iagent.ticketing.bo.updated;

import com.privevel.iagent.common.db.dao.TicketingBaseDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.DynaComboboxValueDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.DynaFieldDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.DynaFieldValueDao;
import com.privevel.isuite.iagent.ticketing.dao.updated.SiteDao;
import com.privevel.isuite.iagent.ticketing.entity.DynaComboBoxValue;
import com.privevel.isuite.iagent.ticketing.entity.DynaField;
import com.privevel.isuite.iagent.ticketing.entity.Site;

import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Operations on dynamic fields and their combobox values. Every method opens its own session and
 * closes it. Writes run in one transaction that is rolled back on HibernateException before a
 * TicketingException is thrown.
 */
public class DynaFieldBO extends TicketingBaseDao {
	private static final Logger logger = Logger.getLogger(DynaFieldBO.class);

	// save field details in database
	public void saveUpdate(DynaField field, String updatedBy) throws TicketingException {
		Session session = this.getSession();
		Transaction tx = null;
		try {
			DynaFieldDao df = new DynaFieldDao();
			// The field save and the site stamp share this transaction, so a failure in either
			// rolls back both.
			tx = session.beginTransaction();
			df.saveUpdate(session, field);
			// The site comes from the field itself, so the field must carry one. A null site
			// throws a NullPointerException that the catch below does not handle, though the
			// finally block still closes the session.
			Site site = field.getSite();
			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(updatedBy);
			new SiteDao().saveUpdate(session, site);
			tx.commit();
		} catch (HibernateException hExp) {
			// A failed rollback is only logged, so the original exception is the one rethrown.
			logger.error("", hExp);
			try {
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException hExp1) {
				logger.error("", hExp1);
			}
			// The message is empty, so the wrapped HibernateException is the only record of what
			// failed.
			throw new TicketingException("", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// save field details in database
	public void saveUpdate(List<DynaField> fields, String updatedBy) throws TicketingException {
		Session session = this.getSession();
		Transaction tx = null;
		try {
			DynaFieldDao df = new DynaFieldDao();
			// The whole list is saved in this one transaction, so either every field is stored or
			// none is.
			tx = session.beginTransaction();
			df.saveUpdate(session, fields);
			// Only the first field's site is stamped. The list must be non-empty: an empty list
			// passes through the DAO save, then fails here with IndexOutOfBoundsException, which
			// is not caught, and nothing is committed.
			Site site = fields.get(0).getSite();
			site.setLastModifiedOn(new Timestamp(System.currentTimeMillis()));
			site.setModifiedBy(updatedBy);
			new SiteDao().saveUpdate(session, site);
			tx.commit();
		} catch (HibernateException hExp) {
			logger.error("", hExp);
			try {
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException hExp1) {
				logger.error("", hExp1);
			}
			throw new TicketingException("", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// get all the dynamic fields from the database
	public List<DynaField> getAllDynaFields(int siteId) throws TicketingException {
		List<DynaField> fieldList;
		Session session = this.getSession();
		try {
			// Returns every field whose site.siteId equals siteId, as the DAO gives them.
			fieldList = new DynaFieldDao().findByProperty(session, "site.siteId", siteId);
			return fieldList;
		} catch (HibernateException hExp) {
			logger.error("unable to get the dynamic fields for siteId " + siteId, hExp);
			throw new TicketingException("unable to get the dynamic fields for siteId " + siteId, hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// delete the dynamic field together with its values and combo values
	public void deleteDynaFields(DynaField field) throws TicketingException {
		Session ssn = this.getSession();
		Transaction trns = null;
		try {
			// Rows keyed by the field id are deleted before the field row itself. All three
			// deletes commit together, or the rollback below undoes them together.
			trns = ssn.beginTransaction();
			// delete dynaFieldValues by using dyna field id
			DynaFieldValueDao dfvDao = new DynaFieldValueDao();
			// Matches on the composite id's field, so this removes every stored value of this
			// field, whatever record it belongs to.
			dfvDao.deleteByProperty(ssn, "id.field.fieldId", field.getFieldId());
			// delete Combobox values of this field
			DynaComboboxValueDao dfcDao = new DynaComboboxValueDao();
			dfcDao.deleteByProperty(ssn, "field.fieldId", field.getFieldId());
			// delete the field itself
			DynaFieldDao dfDao = new DynaFieldDao();
			// Only the field id is read from the argument, so a field object carrying just its id
			// is enough.
			dfDao.deleteById(ssn, field.getFieldId());
			trns.commit();
		} catch (HibernateException hExp) {
			logger.error("unable to delete Combobox Value ", hExp);
			try {
				if (trns != null && trns.isActive())
					trns.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new TicketingException("unable to delete Combobox Value ", hExp);
		} finally {
			if (ssn != null) {
				ssn.close();
			}
		}
	}

	// get all fields of the given type from the database
	public List<DynaField> getAllDynaFieldsCombobox(int siteId, String fieldType) throws TicketingException {
		List<DynaField> fieldList;
		Session session = this.getSession();
		try {
			// The message is built, and so the query runs, even when debug output is off. The list
			// logged is a separate query result from the one returned.
			logger.debug("Combobox=====" + new DynaFieldDao().findBySiteAndFieldtype(session, "site.siteId", siteId,
					"fieldType", fieldType));
			// Both conditions come from the arguments: site.siteId must equal siteId and fieldType
			// must equal the given string.
			fieldList = new DynaFieldDao()
					.findBySiteAndFieldtype(session, "site.siteId", siteId, "fieldType", fieldType);
			return fieldList;
		} catch (HibernateException hExp) {
			logger.error("unable to get the dynamic fields for siteId " + siteId, hExp);
			throw new TicketingException("unable to get the dynamic fields for siteId " + siteId, hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// get values of dynamic combo from the database
	public List<DynaComboBoxValue> getDynaComboValues(int dynaFieldId) throws TicketingException {
		List<DynaComboBoxValue> fieldList;
		Session session = this.getSession();
		try {
			// Looks up the values by the owning field's id, so a field with no combobox values
			// gives whatever the DAO returns for no match.
			fieldList = new DynaComboboxValueDao().findByProperty(session, "field.fieldId", dynaFieldId);
			return fieldList;
		} catch (HibernateException hExp) {
			logger.error("unable to get values for dynamic combobox, dyna field id is " + dynaFieldId, hExp);
			throw new TicketingException("unable to get values for dynamic combobox, dyna field id is " + dynaFieldId,
					hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// add or update a combobox value in database
	public void saveUpdate(DynaComboBoxValue dyValue) throws TicketingException {
		Session session = this.getSession();
		Transaction tx = null;
		try {
			DynaComboboxValueDao cmb = new DynaComboboxValueDao();
			// A single value is saved in its own transaction, apart from any site stamp; unlike
			// field saves, no site is touched here.
			tx = session.beginTransaction();
			cmb.saveUpdate(session, dyValue);
			tx.commit();
		} catch (HibernateException hExp) {
			logger.error("unable to save values for dynamic combobox", hExp);
			try {
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException hExp1) {
				logger.error("unable to save values for dynamic combobox", hExp1);
			}
			throw new TicketingException("unable to save values for dynamic combobox", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// add or update combobox values in database
	public void saveUpdate(List<DynaComboBoxValue> combo, int siteId) throws TicketingException {
		Session session = this.getSession();
		Transaction tx = null;
		try {
			DynaComboboxValueDao cmb = new DynaComboboxValueDao();
			// The whole list of combobox values is saved in one transaction, so a failure part way
			// leaves none of them stored. No site is stamped here.
			tx = session.beginTransaction();
			cmb.saveUpdate(session, combo);
			tx.commit();
		} catch (HibernateException hExp) {
			logger.error("unable to save values for dynamic combobox", hExp);
			try {
				if (tx != null && tx.isActive())
					tx.rollback();
			} catch (HibernateException hExp1) {
				logger.error("unable to save values for dynamic combobox", hExp1);
			}
			throw new TicketingException("unable to save values for dynamic combobox", hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// delete the combo value from the database
	public void deleteComboBoxValue(DynaComboBoxValue value) throws TicketingException {
		Session ssn = this.getSession();
		Transaction trns = null;
		try {
			DynaComboboxValueDao dyCombo = new DynaComboboxValueDao();
			trns = ssn.beginTransaction();
			// Only the value's id is used. Stored field values that hold this choice are not
			// touched here.
			dyCombo.deleteById(ssn, value.getValueId());
			trns.commit();
		} catch (HibernateException hExp) {
			logger.error("unable to delete Combobox Value ", hExp);
			try {
				if (trns != null && trns.isActive())
					trns.rollback();
			} catch (HibernateException e) {
				logger.error("unable to rollback ", e);
			}
			throw new TicketingException("unable to delete Combobox Value ", hExp);
		} finally {
			if (ssn != null) {
				ssn.close();
			}
		}
	}

	// get a dynamic field by its id
	public DynaField getDynaField(int dynaFieldId) throws TicketingException {
		Session session = this.getSession();
		try {
			// The result is returned after the session is closed in the finally block, so it is a
			// detached object.
			return new DynaFieldDao().findById(session, dynaFieldId);
		} catch (HibernateException hExp) {
			logger.error("unable to get values for DynaField, dyna field id is " + dynaFieldId, hExp);
			throw new TicketingException("unable to get values for DynaField, dyna field id is " + dynaFieldId, hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	// get all combobox fields with the given dependency
	public List<DynaField> getAllDynaFieldsWithSameDependency(int dependency) throws TicketingException {
		List<DynaField> fieldList;
		Session session = this.getSession();
		try {
			// The same DAO finder used for site lookups is given "dependency" as the first
			// property, so this matches fields whose dependency equals the argument and whose
			// fieldType is exactly "ComboBox", across all sites.
			fieldList = new DynaFieldDao().findBySiteAndFieldtype(session, "dependency", dependency, "fieldType",
					"ComboBox");
			return fieldList;
		} catch (HibernateException hExp) {
			logger.error("unable to get the dynamic fields with dependency  " + dependency, hExp);
			throw new TicketingException("unable to get the dynamic fields with dependency " + dependency, hExp);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
