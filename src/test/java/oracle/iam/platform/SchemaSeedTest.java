package oracle.iam.platform;

import static org.junit.Assert.assertEquals;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/** The schema script as each start runs it: seeded rows changed since the last start stay as changed. */
public class SchemaSeedTest {

	@Test
	public void keepsChangedSeedRowsAtTheNextStart() {
		JdbcDataSource db = new JdbcDataSource();
		db.setURL("jdbc:h2:mem:restart;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator(new ClassPathResource("db/schema.sql"));
		schema.execute(db);
		JdbcTemplate jdbc = new JdbcTemplate(db);
		jdbc.update("UPDATE PWR SET PWR_MIN_LENGTH = 9");
		jdbc.update("UPDATE PTY SET PTY_VALUE = '3' WHERE PTY_KEYWORD = 'PCQ.NO_OF_QUES'");
		jdbc.update("UPDATE USR SET USR_STATUS = 'Disabled' WHERE USR_LOGIN = 'XELSYSADM'");
		schema.execute(db);
		assertEquals(Integer.valueOf(9), jdbc.queryForObject("SELECT PWR_MIN_LENGTH FROM PWR", Integer.class));
		assertEquals("3", jdbc.queryForObject("SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = 'PCQ.NO_OF_QUES'", String.class));
		assertEquals("Disabled", jdbc.queryForObject("SELECT USR_STATUS FROM USR WHERE USR_LOGIN = 'XELSYSADM'", String.class));
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM LKV", Integer.class));
	}
}
