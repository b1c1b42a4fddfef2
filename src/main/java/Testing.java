/*
 * Builds a Hibernate session factory from a configuration file, then reads SurveyPage with id 1
 * and the full SurveyPage list, printing each result to standard output.
 */
import com.privevel.isuite.iagent.survey.db.pojo.SurveyPage;

import java.io.File;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

public class Testing {
     public static SessionFactory init() {
		// The survey.hibernate.cfg system property overrides the path; when it is unset, the
		// webapp configuration file is used.
		File file=new File(System.getProperty("survey.hibernate.cfg", "src/main/webapp/WEB-INF/conf/hibernate-survey-cfg.xml"));
		return new AnnotationConfiguration().configure(file).buildSessionFactory();  
    }
     public static void main(String[] args) {
		try {
    Session session=init().openSession();
    System.out.println("session "+session);
  SurveyPage surveyPage=(SurveyPage)session.get(SurveyPage.class, 1);
System.out.println("page"+surveyPage);
List<SurveyPage> list=session.createCriteria(SurveyPage.class).list();
System.out.println("list "+list);
  		}catch(Throwable th){
  			System.out.println("errror "+th);
  		} 	
		
	}

	

}
